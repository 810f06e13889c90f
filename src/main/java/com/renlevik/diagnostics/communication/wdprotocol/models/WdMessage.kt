/*
 * Builds and reassembles a message split into packets. encode cuts an outgoing payload into
 * 245-byte slices and has one Packet encode each slice with its number, the total count, the
 * destination, the service and the opcode. On receive, addRawChunkPayload feeds raw chunks into
 * the newest Packet and opens a new one whenever the previous packet has seen its end. When a
 * final packet decodes, the packet payloads are joined and srv and opc are taken from the first
 * packet. hasInvalidPackets then checks numbering and header agreement across the collected
 * packets. encode overwrites all four fields, so calling it during a receive discards the packets
 * gathered so far.
 */
package com.renlevik.diagnostics.communication.wdprotocol.models

import com.renlevik.diagnostics.communication.CanComManagerLog
import com.renlevik.utils.fdiv
import com.renlevik.utils.toHex
import com.renlevik.utils.toStringHexValues
import kotlin.math.ceil
import kotlin.math.min

class WdMessage {
    var srv: Byte = 0
    var opc: Byte = 0
    /**
     * Holds the outgoing payload after encode, or the joined payload after a received chain
     * completes; it stays empty until then.
     */
    var payload = byteArrayOf()
    /**
     * Ordered packets of the message; during a receive, the last entry is the one currently taking
     * chunks.
     */
    var packets: Array<Packet> = emptyArray()

    /**
     * Replaces packets with a freshly built array. Example: a 500-byte payload gives three packets
     * carrying bytes 0-244, 245-489 and 490-499, and an empty payload still yields one packet with
     * an empty body.
     */
    fun encode(payload: ByteArray, dst: Byte, srv: Byte, opc: Byte) {
        val numberOfPackets = packetsCount(payload.size)
        this.srv = srv
        this.opc = opc

        this.payload = payload

        val packets = Array(numberOfPackets) { Packet() }
        for (packetNumber in 0 until numberOfPackets) {
            val packet = packets[packetNumber]
            // A null slice skips encode for that index, which leaves a blank Packet in the array.
            val bytes = extractPacketPayload(payload, packetNumber) ?: continue
            packet.encode(
                payload = bytes,
                packetNumber = packetNumber,
                packetsCount = numberOfPackets,
                dst = dst,
                srv = srv,
                opc = opc
            )
        }

        this.packets = packets
    }

    /**
     * Returns NOT_DONE while more chunks are needed and SUCCESS once the whole chain is decoded.
     * It returns FAILED only when the current packet fails for a reason other than being invalid
     * or addressed to another destination.
     */
    fun addRawChunkPayload(rawData: ByteArray): ChainResult {
        if (packets.isEmpty()) {
            this.packets += Packet()
        }
        // A packet that has seen its end takes no more chunks, so the next chunk starts a new
        // packet.
        if (this.packets[this.packets.size - 1].hasEnd()) {
            this.packets += Packet()
        }

        val lastPacket = this.packets[this.packets.size - 1]
        val packetDecodeResult = lastPacket.addRawChunkPayload(rawData)
        if (packetDecodeResult != ChainResult.NOT_DONE) {
            CanComManagerLog.v("Packet content: ${lastPacket.rawDataFromChunks().toStringHexValues()}")
            CanComManagerLog.v("Packet decoded to: ${lastPacket.payload.toStringHexValues()}")
        }
        // An invalid or wrong-destination packet is dropped and the call ends as NOT_DONE, so the
        // next chunk starts a fresh packet; any other failure aborts the message.
        if (packetDecodeResult == ChainResult.FAILED) {
            if (lastPacket.decodeResult == Packet.DecodeResult.FAILURE_INVALID) {
                removeLastPacket()
            } else if (lastPacket.decodeResult == Packet.DecodeResult.FAILURE_WRONG_DST) {
                removeLastPacket()
            } else {
                return ChainResult.FAILED
            }
        }

        // isComplete is reached only on SUCCESS, so the packet that just decoded still exists;
        // completion also needs that packet to be flagged as the chain's last.
        val isChainComplete = packetDecodeResult == ChainResult.SUCCESS && isComplete()
        if (isChainComplete) {
            decode()
            return ChainResult.SUCCESS
        }

        return ChainResult.NOT_DONE
    }

    private fun removeLastPacket() {
        this.packets = this.packets.copyOfRange(0, this.packets.size - 1)
    }

    /**
     * Requires at least one packet. Returns true only when the newest packet has received its end
     * and carries the last-packet flag.
     */
    fun isComplete(): Boolean {
        val lastPacket = this.packets[this.packets.size - 1]
        return lastPacket.hasEnd() && lastPacket.lastPacket
    }

    /**
     * Returns true at the first problem: a packet not decoded with SUCCESS, a first packet not
     * flagged first or not numbered 0, a final packet not flagged last, a gap in numbering, or
     * differing srv, src or opc values. An empty list counts as valid.
     */
    fun hasInvalidPackets(): Boolean {
        var lastPacketNumber = -1
        packets.forEachIndexed { index, packet ->
            // Check some basic stuff
            if (packet.decodeResult != Packet.DecodeResult.SUCCESS) {
                CanComManagerLog.d("Packet is invalid because decode result is: ${packet.decodeResult} on packet index $index")
                return true
            }
            if (index == 0) {
                if (!packet.firstPacket || packet.packetNumber != 0) {
                    CanComManagerLog.d("Packet is invalid because first packet is ${packet.firstPacket} and packet number is ${packet.packetNumber} on packet index $index")
                    return true
                }
            }
            if (index == packets.size - 1) {
                if (!packet.lastPacket) {
                    CanComManagerLog.d("Packet is invalid because last packet is ${packet.lastPacket} and packet number is ${packet.packetNumber} on packet index $index and size ${packets.size}")
                    return true
                }
            }
            // Numbers must rise by one. After 63 the expected predecessor resets to -1, so the
            // sequence wraps: 62, 63, 0, 1 passes, while 62, 0 fails.
            if (lastPacketNumber != packet.packetNumber - 1) {
                CanComManagerLog.d("Packet is invalid because last package number is $lastPacketNumber and packet number is ${packet.packetNumber}")
                return true
            }
            lastPacketNumber = if (packet.packetNumber == 63) {
                -1
            } else {
                packet.packetNumber.toInt()
            }
        }

        if (!checkConsistentSrvs()) return true
        if (!checkConsistentSrcs()) return true
        if (!checkConsistentOpcs()) return true

        return false
    }

    /**
     * Each check holds when all packets share one value; an empty list also passes, because its
     * set has size 0.
     */
    private fun checkConsistentSrvs(): Boolean = packets.map { it.srv }.toSet().size <= 1
    private fun checkConsistentSrcs(): Boolean = packets.map { it.src }.toSet().size <= 1
    private fun checkConsistentOpcs(): Boolean = packets.map { it.opc }.toSet().size <= 1

    /**
     * Header fields come from the first packet only; agreement across packets is checked
     * separately by hasInvalidPackets.
     */
    private fun decode(): ByteArray {
        payload = rawDataFromPackets()
        srv = packets[0].srv
        opc = packets[0].opc

        return payload
    }

    /**
     * Joins the packet payloads in order, moving the write offset by each packet's actualSize, so
     * the result length is the sum of those sizes.
     */
    private fun rawDataFromPackets(): ByteArray {
        val result = ByteArray(packets.sumOf { it.actualSize() })
        var offset = 0
        for (packet: Packet in packets) {
            packet.payload.copyInto(result, offset)
            offset += packet.actualSize()
        }

        return result
    }

    companion object {
        const val SRC_DEFAULT: Byte = 0
        const val DST_DEFAULT: Byte = 1

        const val DST_BIKE_INVERTER: Byte = 1
        const val DST_BIKE_BATTERY1: Byte = 10

        const val SRV_ID_BOOTLOADER: Byte = 0
        const val SRV_ID_FW_PARAMS: Byte = 2
        const val SRV_ID_SINGLE_PARAM: Byte = 3

        // Payloads are split into chunks of at most 245 bytes, one per packet
        private fun packetsCount(payloadLength: Int): Int {
            // An empty payload still takes one packet. Otherwise the quotient from fdiv is rounded
            // up, so 245 gives 1 and 246 gives 2.
            if (payloadLength == 0) return 1
            return ceil(
                payloadLength fdiv 245
            ).toInt()
        }

        /**
         * Returns bytes from packetNumber*245 up to min((packetNumber+1)*245, size) as a new
         * array; for example, packet 2 of a 500-byte payload covers 490 until 500. An empty input
         * returns the payload itself, and a start past the end returns null.
         */
        private fun extractPacketPayload(payload: ByteArray, packetNumber: Int): ByteArray? {
            if (payload.isEmpty()) return payload

            val start = (packetNumber * 245)
            val end = min((packetNumber + 1) * 245, payload.size)

            if (start >= payload.size) {
                CanComManagerLog.e("While extracting packet payload for ${payload.toStringHexValues()} at packetNumber $packetNumber we have found that startIndex was >= payload.size $start >= ${payload.size}")
                return null
            }

            val result = ByteArray(end - start) { 0 }

            payload.copyInto(result, 0, start, end)

            return result
        }
    }

    override fun toString(): String {
        return "WdMessage(srv=${srv.toHex()}, opc=${opc.toHex()}, payload=${payload.toStringHexValues()})"
    }
}
