// Stand-in, not part of the program: the WD packet framing as the simulated units (SimulatedBus.kt) speak it,
// written apart from the program's codec so that a fault on either side shows. A packet before COBS:
// 00 dst src srv opc flags(bit 7 first, bit 6 last, bits 5..0 number) payload crc32(LE, over dst..payload) 00.
// The WD XOR cypher uses an all-zero key, so it leaves the bytes unchanged and is not repeated here.
package stubs.usb2can

import java.util.zip.CRC32

class WdPacket(
    val dst: Int,
    val src: Int,
    val srv: Int,
    val opc: Int,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val payload: ByteArray,
) {
    fun encode(): ByteArray {
        val flags = (if (first) 0x80 else 0) or (if (last) 0x40 else 0) or number
        val body = byteArrayOf(dst.toByte(), src.toByte(), srv.toByte(), opc.toByte(), flags.toByte()) + payload
        val buffer = byteArrayOf(0) + body + crc(body) + byteArrayOf(0)
        // COBS: every 00 but the last holds the distance to the next 00
        var previousZero = 0
        for (i in 1 until buffer.size) {
            if (buffer[i] != 0.toByte()) continue
            buffer[previousZero] = (i - previousZero).toByte()
            previousZero = i
        }
        return buffer
    }

    companion object {
        const val MAX_PAYLOAD = 245

        private fun crc(body: ByteArray): ByteArray {
            val value = CRC32().apply { update(body) }.value
            return ByteArray(4) { (value ushr (8 * it)).toByte() }
        }

        /** Null for a broken COBS chain or a wrong CRC. */
        fun decode(raw: ByteArray): WdPacket? {
            if (raw.size < 11) return null
            val buffer = raw.copyOf()
            var i = 0
            while (i < buffer.size - 1) {
                val distance = buffer[i].toInt() and 0xFF
                if (distance == 0) return null
                buffer[i] = 0
                i += distance
            }
            if (i != buffer.size - 1) return null
            val body = buffer.copyOfRange(1, buffer.size - 5)
            if (!crc(body).contentEquals(buffer.copyOfRange(buffer.size - 5, buffer.size - 1))) return null
            val flags = body[4].toInt() and 0xFF
            return WdPacket(
                body[0].toInt() and 0xFF, body[1].toInt() and 0xFF, body[2].toInt() and 0xFF, body[3].toInt() and 0xFF,
                flags and 0x80 != 0, flags and 0x40 != 0, flags and 0x3F, body.copyOfRange(5, body.size),
            )
        }

        /** A message as packets of at most 245 payload bytes, numbered modulo 64. */
        fun message(dst: Int, src: Int, srv: Int, opc: Int, payload: ByteArray): List<WdPacket> {
            val parts = if (payload.isEmpty()) listOf(payload) else payload.asList().chunked(MAX_PAYLOAD) { it.toByteArray() }
            return parts.mapIndexed { n, part -> WdPacket(dst, src, srv, opc, n == 0, n == parts.size - 1, n % 64, part) }
        }
    }
}
