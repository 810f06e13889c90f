package com.renlevik.crypto.speck

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Test

class SpeckCipherTest {
    // Speck32/64 published vector: key 1918 1110 0908 0100, plaintext 6574 694c, ciphertext a868 42f2.
    // The nonce is the plaintext's first word and the counter its second, so the keystream block
    // at counter 0x694c is the cipher's output for that plaintext.
    @Test
    fun keystreamBlockMatchesPublishedVector() {
        // The key words go in low word first, so 0x0100 is the last word of the vector's key.
        // 0x6574 is the nonce.
        val cipher = SpeckCipher(intArrayOf(0x0100, 0x0908, 0x1110, 0x1918), 0x6574)
        // Encrypting zeros returns the keystream itself. The buffer is long enough to reach the
        // 4-byte block at counter 0x694c.
        val keystream = cipher.speckEncDec(ByteArray(4 * 0x694c + 4))
        val block = keystream.copyOfRange(4 * 0x694c, 4 * 0x694c + 4)
        // Each ciphertext word is little-endian, and the two words come out in reverse order.
        assertArrayEquals(byteArrayOf(0xf2.toByte(), 0x42, 0x68, 0xa8.toByte()), block)
    }

    @Test
    fun decryptingWithAFreshCipherGivesThePlainTextBack() {
        val key = intArrayOf(0x1234, 0xabcd, 0x0f0f, 0xffff)
        val plain = "motor parameters".toByteArray()
        // With the same key and nonce, a fresh cipher starts from the same keystream, so applying
        // it twice restores the input.
        val encrypted = SpeckCipher(key, 7).speckEncDec(plain)
        assertArrayEquals(plain, SpeckCipher(key, 7).speckEncDec(encrypted))
    }
}
