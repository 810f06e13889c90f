// Stand-in, not part of the program: one unit (motor or battery) on the simulated CAN bus of SimulatedBus.kt,
// seeded from its entry in bus.json. It answers CR register GET/SET/RESET, WD single parameters (srv 3),
// fwparams (srv 2) and the bootloader (srv 0), and nothing more.
package stubs.usb2can

import java.io.ByteArrayOutputStream
import java.util.zip.CRC32

class SimulatedUnit(data: Map<String, Any?>) {

    private class Register(val format: Int, var value: ByteArray)

    private class Upload(val metadata: ByteArray, val size: Long) {
        val image = ByteArrayOutputStream()
    }

    val crType = data.int("crType")
    val crId = data.int("crId")
    val wdNode = data.int("wdNode")
    val crCanId = 0x0CCCC000L or (crType.toLong() shl 6) or crId.toLong()
    private val hw = data.int("hw").toByte()

    private val registers = HashMap<Int, Register>()
    private val slots = HashMap<Long, ByteArray>()
    private val defaultParams: List<ByteArray>
    private var params: List<ByteArray>
    private var writtenParams: MutableList<ByteArray>? = null

    private val plmRegisters = data.list<String>("plmRegisters").map { it.removePrefix("0x").toInt(16) }
    private val bootloaderSerial = hex(data.string("bootloaderSerial"))
    private val versions = hex(data.string("bootloaderVersion")) + hex(data.string("service000Version"))
    private val uploadChunk = data.int("uploadChunk").toLong()
    private var metadata: ByteArray
    private var upload: Upload? = null

    private var chain: ByteArrayOutputStream? = null
    private var nextPacketNumber = 0

    init {
        for (r in data.list<Map<String, Any?>>("registers")) {
            val (format, size) = REGISTER_FORMATS.getValue(r.string("format"))
            registers[r.string("reg").removePrefix("0x").toInt(16)] = Register(format, r.bytes(size, r["format"] == "Float32"))
        }
        for (s in data.list<Map<String, Any?>>("singleParams")) {
            slots[s.int("slot").toLong()] = (s["text"] as String?)?.let { it.toByteArray(Charsets.ISO_8859_1) + 0 } ?: s.bytes(4, false)
        }
        defaultParams = data.list<Map<String, Any?>>("fwparams").sortedBy { it.int("id") }.map { p ->
            val type = p.string("type")
            val value = if (type == "Text") {
                val text = p.string("text").toByteArray(Charsets.ISO_8859_1)
                byteArrayOf(p.int("max").toByte(), text.size.toByte()) + text
            } else {
                p.bytes(PARAM_SIZES.getValue(type), type == "Float32")
            }
            byteArrayOf(PARAM_TYPES.indexOf(type).toByte()) + value
        }
        params = defaultParams

        val plm = hex(data.string("sw").removePrefix("SW")) + hex(data.string("swRevision"))
        metadata = ByteArray(METADATA_SIZE)
        plm.copyInto(metadata, 0)
        metadata[10] = hw
        metadata[11] = METADATA_VERSION
        data.string("description").toByteArray(Charsets.ISO_8859_1).copyInto(metadata, 12)
        data.string("nodeName").toByteArray(Charsets.ISO_8859_1).copyInto(metadata, 28)
        metadata[44] = wdNode.toByte()
        crc(metadata.copyOfRange(0, 60)).copyInto(metadata, 60)
        setPlmRegisters()
    }

    /** The PLM registers follow the application metadata: high = 2 spare bytes + code[0..1], low = code[2..3] + revision. */
    private fun setPlmRegisters() {
        val high = registers[plmRegisters[0]]?.value ?: ByteArray(4)
        registers[plmRegisters[0]] = Register(RAW4, high.copyOfRange(0, 2) + metadata.copyOfRange(0, 2))
        registers[plmRegisters[1]] = Register(RAW4, metadata.copyOfRange(2, 6))
    }

    /** The reply payload to a CR request addressed to this unit (its id or broadcast), or null. */
    fun answerCr(frame: ByteArray): ByteArray? {
        if (frame.size < 4) return null
        val opCode = (frame[0].toInt() and 0xFF) ushr 4
        val deviceId = (frame[2].toInt() and 0xFF) ushr 2
        if ((frame[1].toInt() and 0xFF) != crType || (deviceId != crId && deviceId != 0)) return null
        val reg = ((frame[2].toInt() and 0x03) shl 8) or (frame[3].toInt() and 0xFF)
        val register = registers[reg] ?: return crReply(CR_ERR_REG, 0, reg, byteArrayOf(0))
        when (opCode) {
            CR_GET -> {}
            CR_SET -> {
                val value = frame.copyOfRange(4, frame.size)
                if (value.size != register.value.size) return crReply(CR_ERR_DATAFORMAT, 0, reg, byteArrayOf(0))
                register.value = value
            }
            CR_RESET -> register.value = ByteArray(register.value.size)
            else -> return null
        }
        return crReply(CR_OK, register.format, reg, register.value)
    }

    private fun crReply(opCode: Int, format: Int, reg: Int, value: ByteArray) =
        byteArrayOf(((opCode shl 4) or format).toByte(), crType.toByte(), ((crId shl 2) or (reg ushr 8)).toByte(), reg.toByte()) + value

    /** Chains packets into a message; a complete message gets its reply packets. */
    fun receiveWd(packet: WdPacket): List<WdPacket> {
        if (packet.first) {
            chain = ByteArrayOutputStream()
            nextPacketNumber = 0
        }
        val message = chain ?: return emptyList()
        if (packet.number != nextPacketNumber) {
            chain = null
            return emptyList()
        }
        message.write(packet.payload)
        nextPacketNumber = (nextPacketNumber + 1) % 64
        if (!packet.last) return emptyList()
        chain = null
        val payload = message.toByteArray()
        val reply = when (packet.srv) {
            SRV_BOOTLOADER -> bootloader(packet.opc, payload)
            SRV_FW_PARAMS -> fwParams(packet.opc, payload)
            SRV_SINGLE_PARAMS -> singleParams(packet.opc, payload)
            else -> null
        } ?: return emptyList()
        return WdPacket.message(packet.src, wdNode, packet.srv, reply.first, reply.second)
    }

    private fun singleParams(opc: Int, payload: ByteArray): Pair<Int, ByteArray>? {
        if (payload.size < 4) return null
        val slot = u32(payload, 0)
        return when (opc) {
            0x00 -> 0x01 to payload.copyOf(4) + (slots[slot] ?: byteArrayOf())
            0x02 -> {
                slots[slot] = payload.copyOfRange(4, payload.size)
                0x03 to payload.copyOf(4)
            }
            else -> null
        }
    }

    /** Parameters are records [type][value] in id order; a write replaces them all in the order sent. */
    private fun fwParams(opc: Int, payload: ByteArray): Pair<Int, ByteArray>? = when (opc) {
        0x00 -> 0x01 to FWPARAMS_VERSION
        0x02 -> 0x03 to params.fold(byteArrayOf()) { all, record -> all + record }
        0x04 -> {
            writtenParams = mutableListOf()
            0x05 to byteArrayOf(RESULT_OK)
        }
        0x06 -> 0x07 to byteArrayOf(writtenParams?.add(payload)?.let { RESULT_OK } ?: RESULT_ERROR)
        0x08 -> {
            val written = writtenParams
            writtenParams = null
            if (written != null) params = written
            0x09 to byteArrayOf(if (written != null) RESULT_OK else RESULT_ERROR)
        }
        0x0A -> {
            params = defaultParams
            0x0B to byteArrayOf(RESULT_OK)
        }
        else -> null
    }

    private fun bootloader(opc: Int, payload: ByteArray): Pair<Int, ByteArray>? {
        if (opc != 0x01 && payload.firstOrNull() != hw) return null
        return when (opc) {
            0x00 -> 0x80 to byteArrayOf(hw)
            0x01 -> 0x81 to bootloaderSerial
            0x02 -> 0x82 to byteArrayOf(hw) + metadata + versions
            0x03 -> {
                if (payload.size != 1 + METADATA_SIZE + 4) return null
                upload = Upload(payload.copyOfRange(1, 1 + METADATA_SIZE), u32(payload, 1 + METADATA_SIZE))
                0x83 to byteArrayOf(hw)
            }
            0x04 -> upload?.let { 0x85 to uploadStatus(it) }
            0x05 -> upload?.let {
                it.image.write(payload, 1, payload.size - 1)
                if (it.image.size() >= it.size) {
                    metadata = it.metadata
                    setPlmRegisters()
                }
                0x85 to uploadStatus(it)
            }
            else -> null
        }
    }

    /** [hw][progress 0..255][done][offset u32][maxLength u32] */
    private fun uploadStatus(upload: Upload): ByteArray {
        val offset = upload.image.size().toLong()
        val done = offset >= upload.size
        val progress = if (done) 255 else offset * 255 / upload.size
        return byteArrayOf(hw, progress.toByte(), if (done) 1 else 0) + le(offset, 4) + le(uploadChunk, 4)
    }

    companion object {
        private const val CR_SET = 2
        private const val CR_GET = 3
        private const val CR_RESET = 4
        private const val CR_OK = 5
        private const val CR_ERR_REG = 7
        private const val CR_ERR_DATAFORMAT = 9
        private const val RAW4 = 0x0C

        private const val SRV_BOOTLOADER = 0
        private const val SRV_FW_PARAMS = 2
        private const val SRV_SINGLE_PARAMS = 3

        private const val METADATA_SIZE = 64
        private const val METADATA_VERSION: Byte = 1
        private const val RESULT_OK: Byte = 0
        private const val RESULT_ERROR: Byte = 1

        /** fwparams protocol version 3.0 */
        private val FWPARAMS_VERSION = byteArrayOf(3, 0)

        /** CR data formats: name to (code, size) */
        private val REGISTER_FORMATS = mapOf(
            "Bool" to (0x01 to 1), "Uint8" to (0x02 to 1), "Int8" to (0x03 to 1), "Uint16" to (0x04 to 2),
            "Int16" to (0x05 to 2), "Uint32" to (0x06 to 4), "Int32" to (0x07 to 4), "Float32" to (0x08 to 4),
            "Raw1" to (0x09 to 1), "Raw2" to (0x0A to 2), "Raw3" to (0x0B to 3), "Raw4" to (0x0C to 4),
        )

        /** fwparams types by code */
        private val PARAM_TYPES = listOf("Unknown", "Bool", "Int8", "Uint8", "Int16", "Uint16", "Int32", "Uint32", "Float32", "Text")
        private val PARAM_SIZES = mapOf(
            "Unknown" to 0, "Bool" to 1, "Int8" to 1, "Uint8" to 1, "Int16" to 2, "Uint16" to 2,
            "Int32" to 4, "Uint32" to 4, "Float32" to 4,
        )

        private fun Map<String, Any?>.string(key: String) = get(key) as String
        private fun Map<String, Any?>.int(key: String) = (get(key) as Double).toInt()
        @Suppress("UNCHECKED_CAST")
        private fun <T> Map<String, Any?>.list(key: String) = get(key) as List<T>

        /** An entry's value: "bytes" as hex, or "value" as a number of the given size. */
        private fun Map<String, Any?>.bytes(size: Int, float: Boolean): ByteArray {
            (get("bytes") as String?)?.let { return hex(it) }
            val value = get("value") as Double
            return le(if (float) java.lang.Float.floatToIntBits(value.toFloat()).toLong() else value.toLong(), size)
        }

        private fun hex(text: String): ByteArray =
            text.replace(" ", "").chunked(2).map { it.toInt(16).toByte() }.toByteArray()

        private fun le(value: Long, size: Int) = ByteArray(size) { (value ushr (8 * it)).toByte() }

        private fun u32(data: ByteArray, start: Int): Long =
            (0 until 4).fold(0L) { acc, i -> acc or ((data[start + i].toLong() and 0xFF) shl (8 * i)) }

        private fun crc(data: ByteArray): ByteArray = le(CRC32().apply { update(data) }.value, 4)
    }
}
