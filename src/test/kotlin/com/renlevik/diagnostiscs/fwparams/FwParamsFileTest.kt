/*
 * Round-trips four parameters through XML encoding, encryption and parsing. The test checks that
 * the output starts with "Enc", that the rest differs from the plain XML, and that each value
 * comes back typed, e.g. "2100.0" as 2100f.
 */
package com.renlevik.diagnostiscs.fwparams

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class FwParamsFileTest {
    private fun param(id: Int, type: String, value: String) = FwParams.Parameter().apply {
        this.id = id; this.type = type; group = "g"; this.value = value; name = "p$id"; maxStringSize = 16
    }

    @Test
    fun `a parameter file survives encryption and decryption`() {
        val params = listOf(param(0, "9", "1_2"), param(2, "8", "2100.0"), param(33, "5", "5000"), param(34, "1", "1"))
        val xml = FwParamsXmlParser().encode(FwParams().apply { parametersList = ArrayList(params) })
        val encrypted = FwParamsDecipher().encDec(xml)
        assertArrayEquals("Enc".toByteArray(), encrypted.copyOf(3))
        // Compares only the bytes after the three-byte prefix with the XML.
        assertFalse(encrypted.copyOfRange(3, encrypted.size).contentEquals(xml))
        val parsed = FwParamsHelper.parseFile(encrypted)!!.parametersList.map { ParsedParameter.from(it) }
        assertEquals(listOf(0 to "1_2", 2 to 2100f, 33 to 5000, 34 to true), parsed.map { it.id to it.value })
    }
}
