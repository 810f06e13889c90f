/*
 * Maps CR messages to and from CAN frames: the sender comes from the CAN ID, and the payload packs
 * a four-byte header (opcode, data format, destination device, 10-bit register address) before the
 * data. decode parses a received frame, throwing IllegalArgumentException for any malformed part,
 * and asCanFrame rebuilds a frame through Frame.payload. Both directions keep regAddr as two
 * bytes, LSB at index 0 and MSB at index 1.
 */
package com.renlevik.diagnostics.communication.canregisters.models

import com.renlevik.diagnostics.communication.canregisters.Register
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.utils.shl
import com.renlevik.utils.toHex
import com.renlevik.utils.toStringHexValues
import com.renlevik.utils.ushr
import kotlin.experimental.and
import kotlin.experimental.or

@ExperimentalUnsignedTypes
data class CrMessage(
    val senderUniqueId: UniqueId,
    val frame: Frame
) {

    companion object {
        /**
         * Bytes 0 to 3 hold the header; data starts at index 4 in both decode and payload.
         */
        private const val PAYLOAD_HEADER_SIZE = 4
        // header + data
        private const val PAYLOAD_MIN_SIZE = PAYLOAD_HEADER_SIZE + 1
        /**
         * Worked example: header bytes 0x21 0x05 0x0E 0x34 give opcode code 2, format code 1,
         * deviceType 5, deviceId 3 and regAddr [0x34, 0x02], a 10-bit address of 0x234.
         */
        fun decode(canFrame: CanbusClient.CanFrame): CrMessage {
            val senderUniqueId = try {
                UniqueId.parseCanId(canFrame.canId)
            } catch (e: Exception) {
                // Rewrapped so that decode reports every parse failure as an
                // IllegalArgumentException.
                throw IllegalArgumentException("Error parsing uniqueId", e)
            }
            val frameBytes = canFrame.getValue()

            if (frameBytes.size < PAYLOAD_MIN_SIZE) {
                throw IllegalArgumentException("Frame payload size ${frameBytes.size} is below min $PAYLOAD_MIN_SIZE")
            }

            // 4-bits opCode
            val opCodeCode = frameBytes[0] ushr 4
            val opCode = OpCode.parse(opCodeCode) ?: throw IllegalArgumentException(
                "Cannot parse ${opCodeCode.toHex()} as OpCode parsing" +
                        " frame value ${frameBytes.toStringHexValues()}"
            )

            // 4-bits dataFormat
            val dataFormatCode = ((frameBytes[0] and 0xF.toByte()))
            val dataFormat = DataFormat.fromFormatByte(dataFormatCode) ?: throw IllegalArgumentException(
                "Cannot parse ${dataFormatCode.toHex()} as DataFormat parsing" +
                        " frame value ${frameBytes.toStringHexValues()}"
            )

            // 8-bit deviceType
            val deviceTypeCode = frameBytes[1].toUByte().toLong()
            val deviceType = DeviceType.parse(
                deviceTypeCode
            ) ?: throw IllegalArgumentException(
                "Cannot parse ${frameBytes[1].toHex()} as DeviceType parsing" +
                        " frame value ${frameBytes.toStringHexValues()}"
            )

            // 6-bits deviceId, 00 + deviceId[5:0]
            val deviceId = (frameBytes[2] ushr 2).toUInt().toLong()
            // The one-byte device type and the 6-bit device ID form the destination, which is
            // separate from the sender taken from the CAN ID.
            val destUniqueId = UniqueId(deviceType, deviceId)

            // 10-bits reg, regMsb[1:0] + regLsb[7:0]
            val regAddr = byteArrayOf(frameBytes[3], (frameBytes[2] and 0x03))

            // fixed size from the data format, otherwise the rest of the payload
            val expectedDataSize = dataFormat.dataSize ?: (frameBytes.size - PAYLOAD_HEADER_SIZE)
            // A fixed dataSize shorter than the remainder drops the trailing bytes without error;
            // for example, an 8-byte payload with dataSize 2 keeps only bytes 4 and 5. A longer
            // dataSize makes copyOfRange throw, and that exception is rewrapped below with both
            // sizes.
            val data = try {
                frameBytes.copyOfRange(PAYLOAD_HEADER_SIZE, expectedDataSize + PAYLOAD_HEADER_SIZE)
            } catch (e: Exception) {
                throw IllegalArgumentException(
                    "Error parsing data, expected data size was: $expectedDataSize for type $dataFormat," +
                            " found size was: ${frameBytes.size - PAYLOAD_HEADER_SIZE}", e
                )
            }

            return CrMessage(
                senderUniqueId,
                Frame(
                    opCode = opCode,
                    dataFormat = dataFormat,
                    destUniqueId = destUniqueId,
                    regAddr = regAddr,
                    data = data
                )
            )
        }
    }

    /**
     * Holds the decoded fields of one payload; equals, hashCode and toString are overridden
     * because the ByteArray fields would otherwise compare and print by identity.
     */
    data class Frame(
        val opCode: OpCode,
        val dataFormat: DataFormat<*>,
        val destUniqueId: UniqueId,
        val regAddr: ByteArray,
        val data: ByteArray
    ) {
        // header + data
        private val payloadLength = PAYLOAD_HEADER_SIZE + data.size
        /**
         * Reading regAddr[1] here means any regAddr shorter than two bytes fails at construction.
         */
        private val regAddrMsb = regAddr[1]
        private val regAddrLsb = regAddr[0]

        /**
         * Builds a request from a Register, taking its format, device type and two-byte address;
         * data defaults to empty, which gives a four-byte payload.
         */
        constructor(
            opCode: OpCode,
            register: Register,
            data: ByteArray = byteArrayOf()
        ) : this(
            opCode = opCode,
            dataFormat = register.dataFormat,
            destUniqueId = UniqueId(register.deviceType),
            regAddr = register.regAddr.addr,
            data = data
        )

        fun payload(): ByteArray {
            val framePayload = ByteArray(payloadLength)
            // The upper nibble is the opcode and the lower nibble the format code, matching how
            // decode splits byte 0.
            framePayload[0] = ((opCode.opcode.shl(4)) or (dataFormat.format and 0xF.toByte()) )
            framePayload[1] = destUniqueId.deviceType.toByte()
            // The device ID fills the upper six bits and the register's two MSB bits fill the
            // lower two, the inverse of how decode splits byte 2.
            framePayload[2] = (destUniqueId.deviceId.toByte() shl 2) or (regAddrMsb and 0x3)
            framePayload[3] = regAddrLsb
            data.copyInto(framePayload, PAYLOAD_HEADER_SIZE)
            return framePayload
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Frame

            if (opCode != other.opCode) return false
            if (dataFormat != other.dataFormat) return false
            if (destUniqueId != other.destUniqueId) return false
            if (!regAddr.contentEquals(other.regAddr)) return false
            if (!data.contentEquals(other.data)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = opCode.hashCode()
            result = 31 * result + dataFormat.hashCode()
            result = 31 * result + destUniqueId.hashCode()
            result = 31 * result + regAddr.contentHashCode()
            result = 31 * result + data.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "Frame(opCode=$opCode, dataFormat=$dataFormat, destUniqueId=$destUniqueId, " +
                    "regAddr=${regAddr.toStringHexValues()}, data=${data.toStringHexValues()}, " +
                    "payloadLength=$payloadLength, regAddrMsb=$regAddrMsb, regAddrLsb=$regAddrLsb)"
        }
    }

    /**
     * Wraps the sender's canId as an extended CAN ID and puts the header-plus-data bytes from
     * payload into a new frame.
     */
    fun asCanFrame(): CanbusClient.CanFrame {
        return CanbusClient.CanFrame(
            canId = CanbusClient.CanId(senderUniqueId.canId, CanbusClient.CanId.Type.EXTENDED),
            data = frame.payload()
        )
    }

}
