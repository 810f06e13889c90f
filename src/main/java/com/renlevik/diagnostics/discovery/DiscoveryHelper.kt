/*
 * Finds which devices answer on the CAN bus and returns one result for each device found, sorted
 * by Device declaration order. canRegistersDiscovery runs each device's CR test, retrying once on
 * failure, and reads the serial of each device that answers. deepDiscovery runs that pass first.
 * For devices still missing, it then tries each listed hwAndSlotId with a firmware updater's
 * metadata read. The extension functions at the end look up results by device and sort them.
 */
package com.renlevik.diagnostics.discovery

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.helpers.DeviceHelper
import com.renlevik.diagnostics.firmware.FirmwareUpdater
import com.renlevik.log.Log
import com.renlevik.utils.AppUtils
import com.renlevik.utils.toHex

import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

class DiscoveryHelper(
    private val canCommunicationManager: CanCommunicationManager
) {

    /**
     * On other platforms it passes a one-device list to the overload below. It returns that
     * overload's only result, or null if the device is not found or fromCr gives null.
     */
    suspend fun canRegistersDiscovery(device: Device): DiscoveryResult? {
        // On macOS the discovery is simulated and reports a placeholder serial
        if (AppUtils.isMac()) {
            delay(2000)
            return DiscoveryResult.fromCr(device, "DEBUG_SERIAL")
        }
        return canRegistersDiscovery(listOf(device)).firstOrNull()
    }

    /**
     * Devices are tested one at a time in the given order, and a device that fails its test is
     * skipped.
     */
    suspend fun canRegistersDiscovery(devices: List<Device> = ALL_MIDMOTOR_DEVICES): List<DiscoveryResult> {
        Log.d("Starting Can Registers discovery on devices: ${devices.joinToString(", ")}")
        return buildList {
            devices.forEach { device ->
                Log.d("Discovery running on $device")
                if (test(device.crTest)) {
                    Log.d("$device found")
                    val serial = DeviceHelper(device, canCommunicationManager).readSerial()
                    // fromCr may return null, and then the found device is left out of the
                    // results.
                    DiscoveryResult.fromCr(device, serial)?.let { add(it) }
                } else {
                    Log.d("$device not found")
                }
            }
        }.ordered()
    }

    suspend fun deepDiscovery(devices: List<Device> = ALL_MIDMOTOR_DEVICES): List<DiscoveryResult> {
        Log.d("Starting deep discovery")
        delay(2000)
        val canRegistered = canRegistersDiscovery(devices)
        // A device counts as missing if it has no result from the first pass, even when its test
        // passed but fromCr returned null.
        val missingDevices = devices.filterNot { device ->
            canRegistered.any { it.device == device }
        }
        if (missingDevices.isEmpty()) {
            return canRegistered
        }

        Log.d("Devices missing after can registers discovery: ${missingDevices.joinToString()}")
        val found = buildList {
            missingDevices.forEach { device ->
                discoverWdBootloader(device)?.let { add(it) }
            }
        }

        return (canRegistered + found).ordered()
    }

    private suspend fun discoverWdBootloader(device: Device): DiscoveryResult? {
        Log.d("Starting deep discovery on device: $device")
        val firmwareUpdater = FirmwareUpdater.build(canCommunicationManager)
            .also { Log.v("Deep discovery for device $device will check these hwAndSlotId: ${device.wdTest.hwAndSlotIds.joinToString { hwAndSlotId -> hwAndSlotId.toHex() }}") }
        // find stops at the first hwAndSlotId whose metadata read is non-null, and that id, cast
        // to a byte, goes into the result. If no id answers, the result is null. yield lets
        // cancellation end the loop between probes.
        return device.wdTest.hwAndSlotIds.find { hwAndSlotId ->
            yield()
            Log.v("Starting deep discovery check for device $device on hwAndSlotId: ${hwAndSlotId.toHex()}")
            val wdNodeId = device.wdTest.wdNodeId
            val metadata = firmwareUpdater.readMetadata(wdNodeId, hwAndSlotId)
            val found = metadata != null
            if (found) {
                Log.d("$device found")
                return@find true
            } else false
        }?.let {
            DiscoveryResult.fromWd(device, it.toByte())
        }
    }

    // Runs the CR test, retrying once if it fails
    private suspend fun test(crTest: Device.CrTest): Boolean {
        yield()
        val maxTries = 2
        var triesCount = 0
        var result: Boolean
        // The do-while always calls the test at least once. With maxTries of 2, a failure followed
        // by a success returns true after two calls.
        do {
            result = crTest.test(canCommunicationManager)
            triesCount += 1
        } while (result.not() && triesCount < maxTries)
        return result
    }

    companion object {
        val ALL_MIDMOTOR_DEVICES: List<Device> = listOf(Device.BIKE_MOTOR, Device.BIKE_BATTERY)
    }

}

fun List<DiscoveryResult>.find(device: Device) = find { it.device == device }

fun List<DiscoveryResult>.found(device: Device) = find(device) != null
fun List<DiscoveryResult>.misses(device: Device) = !found(device)

/**
 * Sorting by ordinal makes the output order independent of the order in which devices were probed.
 */
fun List<DiscoveryResult>.ordered() = sortedBy { it.device.ordinal }
