/*
 * Lists the known device types by numeric code; parse returns the matching entry, or null for an
 * unlisted code such as 0x09.
 */
package com.renlevik.diagnostics.communication.canregisters.models

enum class DeviceType(val type: Long) {
    GENERIC(0x00),
    INVERTER(0x01),
    BIKE_MOTOR(0x02),
    SCOOTER_MOTOR(0x03),
    BATTERY(0x04),
    KICKSCOOTER_MOTOR(0x05),
    GPIO(0x06),
    ANALOG_IO(0x07),
    LOCKER(0x08);
    companion object {
        fun parse(deviceType: Long) = DeviceType.values().firstOrNull { it.type == deviceType }
    }
}
