/*
 * Packs a device type and device id into a 14-bit identifier and an extended CAN id, and unpacks
 * received CAN ids back into the pair. The filter and parseCanId reject ids lacking the shared
 * preamble or naming an unknown type.
 */
package com.renlevik.diagnostics.communication.canregisters.models

import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.utils.bigEndianToStringHexValues
import com.renlevik.utils.toByteArray

data class UniqueId(val deviceType: Long, val deviceId : Long = DEFAULT_DEVICEID) {
    /**
     * Type fills bits 6 to 13 and id bits 0 to 5, so BATTERY 0x04 with id 1 gives 0x101. Higher id
     * bits are dropped: ids 0x41 and 0x01 pack alike, though the data class compares them unequal.
     */
    val uniqueId: Long = (deviceType.and(0xFF) shl 6) or deviceId.and(0x3F)
    val uniqueIdBytes = uniqueId.toInt().toByteArray().take(2).reversed().toByteArray()
    /**
     * The preamble's low 14 bits are zero, so OR-ing keeps both fields intact: 0x101 becomes
     * 0xCCCC101.
     */
    val canId = FIXED_PREAMBLE  or uniqueId
    val deviceTypeEnum = DeviceType.parse(deviceType)

    constructor(deviceTypeEnum: DeviceType) : this(deviceTypeEnum.type)
    constructor(deviceTypeEnum: DeviceType, deviceId : Long) : this(deviceTypeEnum.type, deviceId)

    fun isValid() = deviceTypeEnum != null

    override fun toString(): String {
        return "Id: ${uniqueId.bigEndianToStringHexValues()} -> (Type: ${deviceType.bigEndianToStringHexValues()} - Device Id: ${deviceId.bigEndianToStringHexValues()})"
    }

    companion object {
        const val DEFAULT_DEVICEID = 0x01L
        const val BROADCAST_DEVICEID = 0x00L
        /** Preamble that mark all CAN REGISTERS ids */
        const val FIXED_PREAMBLE = 0xCCCC000L
        val crCanIdFilter = object : CanbusClient.CanIdFilter {
            override fun matches(canId: CanbusClient.CanId): Boolean {
                return when {
                    canId.type != CanbusClient.CanId.Type.EXTENDED -> false
                    // Shifting the preamble right by 14 gives 0x3333, so this checks every bit
                    // above the packed identifier.
                    canId.id ushr 14 != 0x3333L -> false
                    else -> true
                }
            }
        }
        /** Extract all data from can id */
        fun parseCanId(canId: CanbusClient.CanId): UniqueId {
            require(crCanIdFilter.matches(canId)) {
                "CanId $canId do not match CAN REGISTERS required CAN ID preamble"
            }
            val deviceId = canId.id and 0x3F
            val deviceType = canId.id ushr 6 and 0xFF
            val deviceTypeEnum = DeviceType.parse(deviceType) ?: throw IllegalArgumentException("Device type $deviceType do not match any known device type")
            return UniqueId(deviceTypeEnum, deviceId)
        }

        /**
         * A broadcast otherId matches any id of the same type; otherwise the packed identifiers
         * must be equal.
         */
        fun isResponseTo(id: UniqueId, otherId: UniqueId) : Boolean {
            return if (otherId.deviceId == UniqueId.BROADCAST_DEVICEID) otherId.deviceType == id.deviceType
            else otherId.uniqueId == id.uniqueId
        }
    }
}
