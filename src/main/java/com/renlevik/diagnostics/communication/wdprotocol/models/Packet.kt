/*
 * Builds the packets that a WD message is split into, and rebuilds them from received bytes.
 * encode fills the fields, adds the CRC, cyphers and COBS-encodes the buffer, then cuts it into
 * chunks. addRawChunkPayload collects incoming chunks until one ends in 00, then decode fills the
 * same fields from the joined bytes. decodeResult tells which state the fields are in.
 */
package com.renlevik.diagnostics.communication.wdprotocol.models

import com.renlevik.diagnostics.communication.wdprotocol.codecs.CobsCodec
import com.renlevik.diagnostics.communication.wdprotocol.codecs.Crc32
import com.renlevik.diagnostics.communication.wdprotocol.codecs.XorCypher
import com.renlevik.utils.toUnsignedByte

/**
 * One WD packet. Before COBS encoding it reads:
 * 00 dst src srv opc flags payload(0..245) crc32(4, little endian) 00
 * where flags holds bit 7 first packet, bit 6 last packet and bits 5..0 the packet number, and the
 * CRC covers dst to the end of the payload. The bytes from dst to the CRC are XOR-cyphered, then
 * the whole buffer is COBS-encoded (at most 256 bytes) and carried in chunks of up to 8 bytes.
 */
class Packet {

    /**
     * Stays NOT_DECODED until encode or a full decode runs. The failures are checked in this
     * order: size or COBS, then CRC, then destination.
     */
    enum class DecodeResult {
        NOT_DECODED,
        SUCCESS,
        FAILURE_INVALID,
        FAILURE_WRONG_DST,
        FAILURE_CRC,
    }

    class Chunk(val rawData: ByteArray)

    /**
     * encode replaces this list and addRawChunkPayload appends to it, so one instance is either a
     * packet to send or a packet being received.
     */
    var chunks: List<Chunk> = emptyList()
        private set
    var dst: Byte = 0
        private set
    var src: Byte = 0
        private set
    var srv: Byte = 0
        private set
    var opc: Byte = 0
        private set
    var packetNumber: Int = 0
        private set
    var firstPacket: Boolean = false
        private set
    var lastPacket: Boolean = false
        private set
    var payload: ByteArray = byteArrayOf()
        private set
    var decodeResult: DecodeResult = DecodeResult.NOT_DECODED
        private set

    /**
     * packetNumber counts across the whole message, but the flags keep only its low six bits. For
     * packet 65 of 66 the stored number is 1, firstPacket is false, lastPacket is true, and
     * flags() gives 0x41.
     */
    fun encode(payload: ByteArray, packetNumber: Int, packetsCount: Int, dst: Byte, srv: Byte, opc: Byte) {
        this.payload = payload
        this.packetNumber = packetNumber % PACKET_NUMBER_MODULO
        this.firstPacket = packetNumber == 0
        this.lastPacket = packetNumber == packetsCount - 1
        this.dst = dst
        this.src = WdMessage.SRC_DEFAULT
        this.srv = srv
        this.opc = opc

        val body = byteArrayOf(dst, src, srv, opc, flags()) + payload
        val data = byteArrayOf(0) + body + Crc32.calculate(body) + byteArrayOf(0)
        // The cypher starts at index 1 and covers size-2 bytes, so both 00 delimiters stay
        // unchanged.
        XorCypher.encode(data, 1, data.size - 2)
        val encoded = CobsCodec.encode(data) ?: throw IllegalArgumentException("Unable to COBS-encode packet")
        chunks = encoded.asList().chunked(CHUNK_SIZE) { Chunk(it.toByteArray()) }
        decodeResult = DecodeResult.SUCCESS
    }

    /**
     * Appends received bytes; once they end with the 00 delimiter the packet is decoded.
     */
    fun addRawChunkPayload(rawData: ByteArray): ChainResult {
        chunks = chunks + Chunk(rawData)
        // Without a trailing 00 the packet is incomplete, and an empty chunk never completes it.
        if (!hasEnd()) return ChainResult.NOT_DONE
        decodeResult = decode(rawDataFromChunks())
        return if (decodeResult == DecodeResult.SUCCESS) ChainResult.SUCCESS else ChainResult.FAILED
    }

    fun hasEnd(): Boolean = chunks.lastOrNull()?.rawData?.lastOrNull() == 0.toByte()

    fun rawDataFromChunks(): ByteArray = chunks.fold(byteArrayOf()) { acc, chunk -> acc + chunk.rawData }

    fun actualSize(): Int = payload.size

    private fun decode(raw: ByteArray): DecodeResult {
        // The smallest allowed raw length is 11, the unencoded size with an empty payload (two
        // delimiters, 5 header bytes and 4 CRC bytes). The largest is 256.
        if (raw.size < MIN_SIZE || raw.size > MAX_SIZE) return DecodeResult.FAILURE_INVALID
        val data = CobsCodec.decode(raw.copyOf()) ?: return DecodeResult.FAILURE_INVALID
        XorCypher.decode(data, 1, data.size - 2)
        // The body runs from dst to the end of the payload, leaving out the leading 00, the CRC
        // and the trailing 00.
        val body = data.copyOfRange(1, data.size - 1 - CRC_SIZE)
        if (!Crc32.verify(body, data.copyOfRange(data.size - 1 - CRC_SIZE, data.size - 1))) return DecodeResult.FAILURE_CRC
        // The fields are overwritten only after the CRC matches, so after a size or CRC failure
        // they keep their earlier values.
        dst = body[0]
        src = body[1]
        srv = body[2]
        opc = body[3]
        val flags = body[4].toUnsignedByte()
        firstPacket = flags and FIRST_FLAG != 0
        lastPacket = flags and LAST_FLAG != 0
        packetNumber = flags and NUMBER_MASK
        payload = body.copyOfRange(HEADER_SIZE, body.size)
        // When dst is not SRC_DEFAULT the fields are still filled, but addRawChunkPayload reports
        // FAILED.
        return if (dst != WdMessage.SRC_DEFAULT) DecodeResult.FAILURE_WRONG_DST else DecodeResult.SUCCESS
    }

    private fun flags(): Byte =
        ((if (firstPacket) FIRST_FLAG else 0) or (if (lastPacket) LAST_FLAG else 0) or packetNumber).toByte()

    override fun toString(): String {
        return "Packet(dst=$dst, src=$src, srv=$srv, opc=$opc, packetNumber=$packetNumber, " +
                "firstPacket=$firstPacket, lastPacket=$lastPacket, payloadSize=${payload.size}, decodeResult=$decodeResult)"
    }

    companion object {
        private const val HEADER_SIZE = 5
        private const val CRC_SIZE = 4
        private const val CHUNK_SIZE = 8
        private const val PACKET_NUMBER_MODULO = 64
        private const val FIRST_FLAG = 0x80
        private const val LAST_FLAG = 0x40
        private const val NUMBER_MASK = 0x3F
        private const val MIN_SIZE = 1 + HEADER_SIZE + CRC_SIZE + 1
        private const val MAX_SIZE = 256
    }
}
