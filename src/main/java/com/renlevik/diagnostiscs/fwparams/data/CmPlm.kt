/*
 * Parses and compares CM identifiers: "CM" plus six hex digits. fromString checks the whole string
 * against the regex, then splits it into a code part (the prefix and the first four digits) and a
 * two-digit revision. The toCmPlm extension sends a model's cmWithVersion through the same path.
 */
package com.renlevik.diagnostiscs.fwparams.data

import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.log.Log

data class CmPlm constructor(
    val codeString: String,
    val revisionString: String
) {

    val codeWithRevisionString = codeString+revisionString //full 8 chars CM string

    /**
     * Any difference in code counts as newer. Only when the codes are equal does the revision
     * decide, by string comparison, so "CM001901" is newer than "CM001900".
     */
    fun isNewerThan(otherCm: CmPlm): Boolean {
        if (this.codeString != otherCm.codeString) {
            return true
        }

        return this.revisionString > otherCm.revisionString
    }

    companion object {

        private const val CM_REGEX_FULL = "^CM[0-9a-fA-F]{6}$"

        const val FWPARAMS_CM_ID = 1

        fun fromString(paramsString: String): CmPlm? {

            // The regex is anchored at both ends, so leading spaces or a short input such as
            // "CM0019" give null.
            if (!paramsString.matches(Regex(CM_REGEX_FULL))) {
                Log.e("${paramsString} is not a valid CM!!")
                return null
            }

            // For "CM001900" this gives code "CM0019" and revision "00".
            val codeString = paramsString.substring(
                0, paramsString.length - 2 //CM prefix and code digits, without the last 2 digits
            )
            val revisionString = paramsString.substring(
                paramsString.length - 2, paramsString.length - 0 //Last 2 digits
            )

            return CmPlm(codeString, revisionString)
        }

        fun test() {
            var codeTest = fromString("CM001900")
            if (codeTest == null){
                throw  RuntimeException("CM001900")
            }

            codeTest = fromString("CM0019")
            if (codeTest != null){
                throw  RuntimeException("CM0019")
            }

            codeTest = fromString("  CM0019")
            if (codeTest != null){
                throw  RuntimeException("  CM0019")
            }
        }
    }
}

fun CmModel.toCmPlm(): CmPlm? {
    return CmPlm.fromString(this.cmWithVersion)
}
