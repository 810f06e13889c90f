/*
 * Checks WdProtocol encoding and decoding at the byte level. It covers framing a request into
 * 8-byte frames, reassembling a reply split over frames, rejecting bad CRCs and missing packets,
 * packet-number wraparound, and record parsing in fwparams read replies.
 */
package com.renlevik.diagnostics.communication.wdprotocol

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.ReadParamType
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.ReadResponse
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.TextData
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class WdCodecTest {

    /**
     * Turns space-separated hex pairs into bytes.
     */
    private fun bytes(hex: String) = hex.split(" ").map { it.toInt(16).toByte() }.toByteArray()

    /**
     * Flattens a message into the raw bytes of every chunk of every packet, in order.
     */
    private fun frames(message: WdMessage) = message.packets.flatMap { packet -> packet.chunks.map { it.rawData } }

    /**
     * A new WdProtocol per call, so no partial state carries over between tests. Results from all
     * frames are gathered into one list, which the tests expect to hold exactly one entry.
     */
    private fun receive(frames: List<ByteArray>) = WdProtocol().let { protocol -> frames.flatMap { protocol.addRawPayload(it) } }

    // A motor serial reply: dst 0, src 1, srv 3, opc 1, payload slot 0 + "AB" NUL
    private val serialReplyFrames = listOf(bytes("01 05 01 03 01 C0 01 01"), bytes("01 03 41 42 05 A8 3B A6"), bytes("8F 00"))

    @Test
    fun `a request is framed, CRC-32 little endian, COBS-encoded and cut into 8-byte frames`() {
        // The expected frames show that the last one is 7 bytes long, so the final chunk is not
        // padded to 8.
        val frames = frames(WdProtocol.encode(data = ByteArray(4), dst = 1, srv = 3, opc = 0))
        assertEquals(listOf("02 01 02 03 02 C0 01 01", "01 05 AB F2 8F 29 00"), frames.map { it.joinToString(" ") { b -> "%02X".format(b) } })
    }

    @Test
    fun `a reply split over frames decodes to its message`() {
        val result = receive(serialReplyFrames).single()
        assertInstanceOf(WdProtocol.Result.MessageAvailable::class.java, result)
        assertEquals(3.toByte(), result.message.srv)
        assertEquals(1.toByte(), result.message.opc)
        assertArrayEquals(bytes("00 00 00 00 41 42 00"), result.message.payload)
    }

    @Test
    fun `a reply with a wrong CRC is an invalid message`() {
        // Edits copies of the arrays, leaving serialReplyFrames unchanged.
        val frames = serialReplyFrames.map { it.copyOf() }
        frames[1][2] = 0x43
        assertInstanceOf(WdProtocol.Result.InvalidMessage::class.java, receive(frames).single())
    }

    @Test
    fun `packet numbers wrap after 63 and the long chain still decodes`() {
        // The last three packet numbers are 62, 63 and 0, which shows that numbering restarts at 0
        // after 63; the payload must still come back byte for byte.
        val payload = ByteArray(65 * 245) { it.toByte() }
        val message = WdProtocol.encode(data = payload, dst = 0, srv = 2, opc = 3)
        assertEquals(listOf(62, 63, 0), message.packets.takeLast(3).map { it.packetNumber })
        val result = receive(frames(message)).single()
        assertInstanceOf(WdProtocol.Result.MessageAvailable::class.java, result)
        assertArrayEquals(payload, result.message.payload)
    }

    @Test
    fun `a chain with a packet missing is an invalid message`() {
        val message = WdProtocol.encode(data = ByteArray(600), dst = 0, srv = 2, opc = 3)
        // Drops every chunk of the second packet and keeps the rest in order.
        val withoutSecond = message.packets.filterIndexed { index, _ -> index != 1 }.flatMap { packet -> packet.chunks.map { it.rawData } }
        assertInstanceOf(WdProtocol.Result.InvalidMessage::class.java, receive(withoutSecond).single())
    }

    @Test
    fun `a fwparams read gives each record its position as id`() {
        val reply = WdMessage().apply { payload = bytes("09 10 03 31 5F 31 09 08 08 43 4D 30 30 30 31 30 31 08 00 00 A0 41 01 01") }
        val params = ReadResponse.parse(reply)!!.params
        // Ids follow record order in the payload, and the typed values are read as text, float and
        // boolean.
        assertEquals(listOf(0, 1, 2, 3), params.map { it.paramId })
        assertEquals(ReadParamType.Text, params[1].paramType)
        assertEquals(TextData(8, "CM000101"), params[1].paramValue)
        assertEquals(20.0f, params[2].paramValue)
        assertEquals(true, params[3].paramValue)
        // This short payload must parse to null.
        assertNull(ReadResponse.parse(WdMessage().apply { payload = bytes("08 00 00 A0") }))
    }
}
