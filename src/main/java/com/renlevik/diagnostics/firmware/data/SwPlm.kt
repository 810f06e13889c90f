/*
 * Holds a software part number as a code and a revision byte array, built from raw bytes or from
 * text, and renders it back as hex strings. Equality is by array content.
 */
package com.renlevik.diagnostics.firmware.data

import com.renlevik.log.Log
import com.renlevik.utils.hexStringToByteArray
import com.renlevik.utils.toStringHexValues

import kotlin.collections.copyOfRange
import kotlin.text.Regex
import kotlin.text.removePrefix

data class SwPlm(
    val code: ByteArray,
    val revision: ByteArray
) {
    companion object {
        private const val SW_REGEX_CODE = "^SW[0-9a-fA-F]{8}\$"
        private const val SW_REGEX_VERSION = "^[0-9a-fA-F]{4}\$"
        private const val PREFIX = "SW"

        /**
         * Requires at least six bytes: bytes 0 to 3 become the code and bytes 4 and 5 the
         * revision. Any further bytes are ignored.
         */
        fun fromRaw(raw: ByteArray): SwPlm? {
            if (raw.size < 6) {
                Log.e("${raw.toStringHexValues()} is not a valid SW!!")
                return null
            }

            return SwPlm(raw.copyOfRange(0, 4), raw.copyOfRange(4, 6))
        }

        /**
         * The two checks admit only "SW" plus exactly eight hex digits and exactly four hex
         * digits, and the !! conversions below rely on receiving only such strings.
         */
        fun fromString(sw: String, version: String): SwPlm? {
            if (!sw.matches(Regex(SW_REGEX_CODE))) {
                Log.e("$sw is not a valid SW code!!")
                return null
            }
            if (!version.matches(Regex(SW_REGEX_VERSION))) {
                Log.e("$version is not a valid SW version!!")
                return null
            }

            return SwPlm(sw.removePrefix(PREFIX).hexStringToByteArray()!!, version.hexStringToByteArray()!!)
        }
    }

    /**
     * These strings are computed once at construction from the arrays.
     */
    val codeString = "$PREFIX${code.toStringHexValues("")}"
    val revisionString = revision.toStringHexValues("")

    val codeWithRevisionString: String = "$codeString$revisionString"

    override fun toString(): String {
        return "SwPlm(code = $codeString, revision = $revisionString)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SwPlm

        if (!code.contentEquals(other.code)) return false
        if (!revision.contentEquals(other.revision)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code.contentHashCode()
        result = 31 * result + revision.contentHashCode()
        return result
    }

    // A different code always counts as newer; otherwise the revisions are compared
    fun isNewerThan(otherSw: SwPlm): Boolean {
        if (!this.code.contentEquals(otherSw.code))
            return true
        // Revisions are compared as text, character by character. For example, "0010" > "0009" is
        // true because '1' beats '0' in the third position, and equal revisions give false.
        return this.revisionString > otherSw.revisionString
    }
}
