package com.renlevik.diagnostics.data.repository.model

class SwModel(
    val sw: String,
    val version: String,
    val encryptedFileContent: ByteArray,
) {
    /**
     * Joined with no separator, so "a1"+"2" and "a"+"12" give the same value.
     */
    val swWithVersion = "$sw$version"

    /**
     * Leaves out the byte array so logs never print the file contents.
     */
    override fun toString(): String = "SwModel(sw = $sw, version = $version)"
}
