/*
 * Switches a byte buffer between plain and encrypted form with a Speck cipher, and uses a
 * three-byte "Enc" prefix to choose the direction. The stream overload reads the stream on the IO
 * dispatcher and then calls the byte-array overload, which builds a new cipher from the fixed key
 * and nonce on each call.
 */
package com.renlevik.diagnostiscs.fwparams

import com.renlevik.crypto.speck.SpeckCipher
import com.renlevik.utils.asUtf8ByteArray
import com.renlevik.utils.read

import java.io.InputStream
import java.util.Arrays

import kotlinx.coroutines.Dispatchers

class FwParamsDecipher {
    suspend fun encDec(inputStream: InputStream) = encDec(inputStream.read(Dispatchers.IO))

    // Input without the "Enc" header is encrypted and gets the header prepended;
    // input carrying the header is decrypted without it.
    fun encDec(input: ByteArray): ByteArray {
        val speckCipher = SpeckCipher(ENCRYPTION_KEY, ENCRYPTION_NONCE)

        // Input shorter than three bytes is rejected before the prefix check, so even plain data
        // must be at least three bytes long.
        if (input.size < 3) {
            throw IndexOutOfBoundsException("Provided input size it too small, expected 3, found ${input.size}")
        }
        // Both directions make the same speckEncDec call and differ only in whether the prefix is
        // added or removed.
        return if (!Arrays.equals(input.copyOfRange(0, 3), "Enc".asUtf8ByteArray())) {
            "Enc".asUtf8ByteArray() + speckCipher.speckEncDec(input)
        } else {
            speckCipher.speckEncDec(input.copyOfRange(3, input.size))
        }
    }

    companion object {
        private val ENCRYPTION_KEY =
            intArrayOf(0x0000, 0x0000, 0x0000, 0x0000)
        private const val ENCRYPTION_NONCE = 0x699D
    }
}
