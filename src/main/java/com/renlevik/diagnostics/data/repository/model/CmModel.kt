package com.renlevik.diagnostics.data.repository.model

class CmModel(
    val cm: String,
    val version: String,
    val encryptedFileContent: ByteArray
) {
    /**
     * Plain concatenation with no separator: cm "A1" and version "2" give "A12".
     */
    val cmWithVersion: String = cm + version

    /**
     * Leaves out the file bytes so logs stay short.
     */
    override fun toString(): String = "CmModel(cm = $cm, version = $version)"
}
