/*
 * Encrypts or decrypts byte arrays by XORing them with a keystream made by a SPECK block cipher on
 * 16-bit words, run in counter mode. Each four keystream bytes come from encrypting the running
 * counter and the fixed nonce under the four-word key, with the key schedule advanced inside the
 * round loop. The counter, the current keystream block and the byte position persist between
 * calls, so successive calls continue one stream and must be made in order.
 */
package com.renlevik.crypto.speck

import kotlin.experimental.xor

/**
 * SPECK-based stream cipher (counter mode) on 16-bit words
 */
class SpeckCipher(private val key: IntArray, private val nonce: Int) {
    init {
        // The key must hold exactly four words, and each word must fit in 16 bits.
        if (key.size != 4) throw RuntimeException("Wrong key size, expected 4, provided ${key.size}")
        key.forEachIndexed { index, it ->
            if (it and 0xFFFF.inv() != 0) throw RuntimeException("At index $index of key value $it is above 16bit")
        }
    }

    /* CONSTANTS */
    companion object {
        private const val SPECK_ROUNDS = 22
    }

    private fun ROR(x: Int, r: Int): Int {
        // Rotates right within 16 bits: the left-shifted part is masked to 16 bits, so x must
        // already fit in 16 bits.
        return (x ushr r) or ((x shl (16 - r)).toShort().toUShort().toInt() and 0xFFFF)
    }

    private fun ROL(x: Int, r: Int): Int {
        return ((x shl r).toShort().toUShort().toInt() and 0xFFFF) or (x ushr (16 - r))
    }

    private fun R(x: Int, y: Int, k: Int): Pair<Int, Int> {
        var _x = ROR(x, 7)
        _x += y
        // Keeps the sum in 16 bits, so 0xFFFF + 1 wraps to 0.
        _x = _x.toShort().toUShort().toInt() and 0xFFFF
        _x = _x xor k
        var _y = ROL(y, 2)
        _y = _y xor _x

        return Pair(_x, _y)
    }

    private fun speckEncode(encrypted: IntArray, plain: IntArray) {
        var b: Int
        val a = IntArray(3)
        b = key[0]

        encrypted[0] = plain[0]
        encrypted[1] = plain[1]

        //load the remaining key words for the key schedule
        for (j in 0 until 3) {
            a[j] = key[j + 1]
        }

        // The first round uses key[0] directly, before any schedule step.
        R(encrypted[1], encrypted[0], b).also {
            encrypted[1] = it.first
            encrypted[0] = it.second
        }

        var j = 0
        // Runs 21 more rounds, 22 in all. j serves as the round constant for the schedule, and a[j
        // % 3] cycles through the three remaining key words.
        while (j < SPECK_ROUNDS - 1) {
            R(a[j % 3], b, j).also {
                a[j % 3] = it.first
                b = it.second
            }
            R(encrypted[1], encrypted[0], b).also {
                encrypted[1] = it.first
                encrypted[0] = it.second
            }
            j++
        }
    }

    private var crypt = ByteArray(4)
    private var blockStep = 0
    private var counter = 0

    fun speckEncDec(input: ByteArray): ByteArray {
        val length = input.size
        val output = ByteArray(length)

        var i = 0
        while (i < length) {
            // Wraps the byte position in the block to the range 0..3. At 0, a new keystream block
            // is generated.
            blockStep = blockStep and 3

            if (blockStep == 0) {
                val plain = IntArray(2)
                plain[0] = counter++
                plain[1] = nonce

                val internalPlain = plain
                val internalEncrypted = IntArray(2)

                // encrypt the counter using speck and a specific key
                speckEncode(internalEncrypted, internalPlain)

                // the encrypted counter becomes the keystream block
                crypt[0] = (internalEncrypted[0] ushr 0).toByte()
                // Each word is split into two bytes, low byte first.
                crypt[1] = (internalEncrypted[0] ushr 8).toByte()
                crypt[2] = (internalEncrypted[1] ushr 0).toByte()
                crypt[3] = (internalEncrypted[1] ushr 8).toByte()
            }

            // each single byte of the message is then xor-ed with the keystream
            output[i] = input[i] xor crypt[blockStep++]
            i++
        }
        return output
    }
}
