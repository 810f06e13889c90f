/*
 * Pairs a discovered device with the way it was found and an optional serial. The
 * hardware-and-slot byte is read from the source when it carries one. Equality and hashing use
 * only the device, so a hash set keeps one result per device across sources.
 */
package com.renlevik.diagnostics.discovery

data class DiscoveryResult(val device: Device, val source: Source, val deviceSerial: String? = null) {
    sealed class Source {
        object Cr : Source()
        class Wd(val hwAndSlotId: Byte) : Source()
    }

    /**
     * A Cr source has no byte of its own, so it falls back to the device's default.
     */
    val hwAndSlotId: Byte
        get() = when (source) {
            is Source.Cr -> device.defaultHwAndSlotId
            is Source.Wd -> source.hwAndSlotId
        }

    // Results are considered equal when they refer to the same device, regardless of source
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DiscoveryResult

        // The serial and source are also ignored, so results that differ only in these compare
        // equal.
        if (device != other.device) return false

        return true
    }

    override fun hashCode(): Int {
        // This must hash only the device to stay consistent with equals.
        return device.hashCode()
    }

    companion object {
        fun fromCr(device: Device, deviceSerial: String? = null) = DiscoveryResult(device, Source.Cr, deviceSerial)
        /**
         * A Wd result never carries a serial.
         */
        fun fromWd(device: Device, hwAndSlotId: Byte) = DiscoveryResult(device, Source.Wd(hwAndSlotId), null)
    }
}
