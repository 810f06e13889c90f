/*
 * Drives a peripheral's bootloader over the CAN link through a fixed handshake, then an upload
 * whose pace the device sets. doUpdate parses the software package into a FirmwareFile. Then,
 * holding the shared bootloaderMutex, it runs ping, serial, metadata, upload start and upload
 * setup in order, and sends firmware slices at the offset and length each reply asks for until the
 * peripheral reports done. Each stage publishes a Status through setStatus, which keeps the status
 * property and statusFlow in step; a failure sets a matching status and ends the run. readMetadata
 * reuses the first three exchanges under the same mutex.
 */
package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.wdprotocol.CommandAssembler
import com.renlevik.diagnostics.communication.wdprotocol.srvs.Srv
import com.renlevik.diagnostics.communication.wdprotocol.srvs.bootloader.data.RspMetadata
import com.renlevik.diagnostics.communication.wdprotocol.srvs.bootloader.data.UploadGetData
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.firmware.data.FirmwareFile
import com.renlevik.log.Log
import com.renlevik.utils.ControlUtils

import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay
import kotlinx.coroutines.yield
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.withLock

class RealFirmwareUpdater(internal val canCommunicationManager: CanCommunicationManager) : FirmwareUpdater {

    /**
     * Mirrors the value last passed to setStatus; null until the first update or failed parse.
     */
    override var status: FirmwareUpdater.Status? = null

    /**
     * replay = 1 hands a collector that subscribes mid-update the current stage at once, and with
     * DROP_OLDEST, emit never suspends the upload coroutine.
     */
    private val _statusFlow = MutableSharedFlow<FirmwareUpdater.Status>(
        replay = 1,
        extraBufferCapacity = 1, // drop the oldest value if flow consumers are not fast enough
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val statusFlow: SharedFlow<FirmwareUpdater.Status> = _statusFlow

    /**
     * The property is written before emitting, so any collector reacting to the emission reads the
     * same value from status; doUpdate's status!! depends on this.
     */
    internal suspend fun setStatus(value: FirmwareUpdater.Status) {
        status = value
        _statusFlow.emit(value)
    }

    /**
     * Takes the same bootloaderMutex as an update, so a metadata read and an upload cannot
     * interleave their bootloader exchanges.
     */
    override suspend fun readMetadata(nodeId: Byte, hwAndSlotId: Byte): RspMetadata? =
        canCommunicationManager.bootloaderMutex.withLock {
            readMetadataInsideMutex(nodeId, hwAndSlotId)
        }

    /**
     * Same ping, serial, metadata sequence as an update, but it emits no status and does not
     * compare the reported hwAndSlotId; the serial reply is only required to exist. Each yield is
     * a cancellation point between bus exchanges.
     */
    private suspend fun readMetadataInsideMutex(nodeId: Byte, hwAndSlotId: Byte): RspMetadata? {
        ping(nodeId, hwAndSlotId) ?: return null
        yield()
        serial(nodeId) ?: return null
        yield()
        val metadataResponse = metadata(nodeId, hwAndSlotId) ?: return null
        yield()
        val wdResponse =
            metadataResponse.response.message
        val receivedMetadata = RspMetadata.parse(wdResponse)
        if (receivedMetadata == null) {
            Log.d("Invalid metadata received: ${metadataResponse.response}")
            return null
        }
        return receivedMetadata
    }

    companion object {
        /**
         * Retry count sized so all ping attempts together span about three seconds: with a 500 ms
         * ping timeout, 3 s / 500 ms = 6 attempts; the Double ratio is rounded to the nearest Int.
         */
        private val MAX_PING_RETRIES = (3.toDuration(DurationUnit.SECONDS) /
                Srv.Bootloader.Opc.REQ_PING.timeout.toDuration(DurationUnit.MILLISECONDS)).roundToInt()
    }

    /**
     * Returns the final status reached. A package that fails to parse is reported without taking
     * the mutex or touching the bus.
     */
    override suspend fun doUpdate(sw: SwModel): FirmwareUpdater.Status {
        val firmwareFile = parseFile(sw)
        if (firmwareFile == null) {
            setStatus(FirmwareUpdater.Status.DownloadParsingFailed())
            // Non-null because setStatus just assigned it.
            return status!!
        }
        yield()
        startUpdate(firmwareFile)
        // startUpdateInsideMutex emits UploadStarting before any exchange, so status is set by the
        // time this runs.
        return status!!
    }

    private fun parseFile(sw: SwModel): FirmwareFile? =
        FirmwareFile.parse(sw.encryptedFileContent)

    private suspend fun startUpdate(firmwareFile: FirmwareFile) {
        canCommunicationManager.bootloaderMutex.withLock {
            startUpdateInsideMutex(firmwareFile)
        }
    }

    /**
     * nodeId and hwAndSlotId from the file's own metadata address every request below, so the file
     * decides which peripheral and slot are flashed.
     */
    private suspend fun startUpdateInsideMutex(firmwareFile: FirmwareFile) {
            val nodeId = firmwareFile.applicationMetadata.nodeId
            val hardwareId = firmwareFile.applicationMetadata.hwAndSlotId
            setStatus(FirmwareUpdater.Status.UploadStarting(firmwareFile))

            val pingResponse = ping(nodeId, hardwareId)
            if (pingResponse == null) {
                setStatus(FirmwareUpdater.Status.PingTimeout(firmwareFile))
                return
            }
            yield()
            setStatus(FirmwareUpdater.Status.RequestSerial(firmwareFile))
            val serialResponse = serial(nodeId)
            if (serialResponse == null) {
                setStatus(FirmwareUpdater.Status.SerialTimeout(firmwareFile))
                return
            }
            yield()
            setStatus(FirmwareUpdater.Status.RequestMetadata(firmwareFile))

            val metadataResponse = metadata(nodeId, hardwareId)
            if (metadataResponse == null) {
                setStatus(FirmwareUpdater.Status.MetadataTimeout(firmwareFile))
                return
            }

            val wdResponse = metadataResponse.response.message
            val peripheralRspMetadata = RspMetadata.parse(wdResponse)

            if (peripheralRspMetadata == null) {
                Log.d("Invalid metadata received: ${metadataResponse.response}")
                setStatus(FirmwareUpdater.Status.MetadataInvalid(firmwareFile))
                return
            }

            // The upload only proceeds if the slot the peripheral reports equals the one the file
            // was built for; both values go into MetadataMismatch.
            if (hardwareId != peripheralRspMetadata.hwAndSlotId) {
                Log.d("Peripheral hardwareId is not as expected, expected: ${hardwareId} - received ${peripheralRspMetadata.hwAndSlotId}")
                setStatus(
                    FirmwareUpdater.Status.MetadataMismatch(
                        firmwareFile,
                        hardwareId,
                        peripheralRspMetadata.hwAndSlotId
                    )
                )
                return
            }
            yield()
            setStatus(FirmwareUpdater.Status.RequestUploadStart(firmwareFile))
            // Pairs the peripheral's hwAndSlotId (equal to the file's after the check above) with
            // the file's raw application metadata and declares the total firmware length in bytes.
            val uploadStartRequest = CommandAssembler.Bootloader(nodeId).buildUploadStartRequest(
                RspMetadata(
                    peripheralRspMetadata.hwAndSlotId,
                    firmwareFile.applicationMetadata.rawApplicationMetadata
                ),
                firmwareFile.firmware.size.toLong()
            )

            val uploadStartWdMessage =
                CanCommunicationManager.ProtocolMessage.Wd.prepare(uploadStartRequest)

            // A null result returns at once, leaving the status set in the trailing block; the
            // response body itself is not inspected.
            canCommunicationManager.enqueueWdMessageSuspendWithResponse(
                uploadStartWdMessage
            ) {
                setStatus(FirmwareUpdater.Status.UploadStartTimeout(firmwareFile))
            } ?: return

            yield()
            setStatus(FirmwareUpdater.Status.RequestUploadSetup(firmwareFile))
            // Setup is sent again while the peripheral answers with anything but 0x85; a request
            // that expires ends the wait. The check below handles a non-Received result.
            val uploadSetupResponse = ControlUtils.repeatIf(
                repeat = { n -> sendUploadSetupRequest(n, nodeId, hardwareId) },
                repeatStopCondition = { isUploadSetupFinished(it) }
            )
            // Any Response other than Received, including the one left when the repeat loop gives
            // up, ends the update as a setup timeout.
            if (uploadSetupResponse !is CanCommunicationManager.Request.Response.Received<*>) {
                Log.d("SETUP failed")
                setStatus(FirmwareUpdater.Status.UploadSetupTimeout(firmwareFile))
                return
            }
            // The setup reply is parsed as UploadGetData below, so it serves as the peripheral's
            // first request for data; the cast is unchecked at runtime because of generic erasure.
            var uploadGetDataResponse: CanCommunicationManager.Request.Response.Received<CanCommunicationManager.ProtocolResponse.WdResponse>? =
                uploadSetupResponse as CanCommunicationManager.Request.Response.Received<CanCommunicationManager.ProtocolResponse.WdResponse>


            // Each pass handles one reply from the peripheral: parse it, publish its progress,
            // then either finish or send the slice it requested. A null reply (failed chunk send)
            // or an unparsable one ends with UploadingDataError.
            while (true) {
                yield()
                if (uploadGetDataResponse == null) {
                    Log.d("Firmware chunks upload timeout")
                    setStatus(FirmwareUpdater.Status.UploadingDataError(firmwareFile))
                    return
                }
                val wdResponse = uploadGetDataResponse.response.message
                val uploadStatusData = UploadGetData.parse(wdResponse)
                if (uploadStatusData == null) {
                    Log.d("Firmware chunks upload invalid response received: $uploadGetDataResponse")
                    setStatus(FirmwareUpdater.Status.UploadingDataError(firmwareFile))
                    return
                }

                Log.d("Upload progress: $uploadStatusData")
                setStatus(
                    FirmwareUpdater.Status.UploadingData(
                        firmwareFile,
                        uploadStatusData.progressPercentage
                    )
                )
                // Only the peripheral's done flag equal to 1 ends the upload; the host never
                // decides on its own that all bytes were sent.
                if (uploadStatusData.done == 1) {
                    Log.d("Firmware chunks upload completed!")
                    setStatus(FirmwareUpdater.Status.UploadingDataSuccess(firmwareFile))
                    break
                }

                // send next piece of firmware
                uploadGetDataResponse =
                    sendNextFirmwareChunk(firmwareFile, nodeId, hardwareId, uploadStatusData)
            }
            // Completed is emitted only after this 500 ms pause, which runs while the bootloader
            // mutex is still held.
            val waitML = 500
            Log.d("Waiting ${waitML}ms")
            delay(waitML.toLong())
            setStatus(FirmwareUpdater.Status.Completed())
    }

    /**
     * Sends the same assembled ping command up to MAX_PING_RETRIES times, wrapping it with prepare
     * on each attempt. It stops early once isWdResponseReceived accepts a response, and yields
     * before each attempt so cancellation is noticed between tries.
     */
    private suspend fun ping(
        nodeId: Byte,
        hardwareId: Byte
    ): CanCommunicationManager.Request.Response<CanCommunicationManager.ProtocolResponse.WdResponse>? {
        val pingWdCommand = CommandAssembler.Bootloader(nodeId).buildPingRequest(hardwareId)
        val pingResponse: CanCommunicationManager.Request.Response<CanCommunicationManager.ProtocolResponse.WdResponse>? =
            ControlUtils.repeatIf(
                maxRepeatCount = MAX_PING_RETRIES,
                repeat = { n ->
                    yield()
                    val wdMessage =
                        CanCommunicationManager.ProtocolMessage.Wd.prepare(pingWdCommand)
                    val wdResponse =
                        canCommunicationManager.enqueueWdMessageSuspend(wdMessage)
                    Log.d("Received WD response: $wdResponse")
                    wdResponse
                },
                repeatStopCondition = { isWdResponseReceived(it) }
            )
        if (pingResponse == null) {
            Log.d("Ping timeout reached")
            return null
        }
        return pingResponse
    }

    /**
     * Single attempt with no retry; the trailing block only logs, and callers treat a null result
     * as the serial step failing.
     */
    private suspend fun serial(nodeId: Byte): CanCommunicationManager.Request.Response.Received<CanCommunicationManager.ProtocolResponse.WdResponse>? {
        val serialWdCommand = CommandAssembler.Bootloader(nodeId).buildSerialRequest()
        val serialWdMessage = CanCommunicationManager.ProtocolMessage.Wd.prepare(serialWdCommand)
        return canCommunicationManager.enqueueWdMessageSuspendWithResponse(serialWdMessage) {
            Log.d("Serial response error: $it")
        }
    }

    /**
     * Single attempt for hwAndSlotId's metadata; the raw reply is returned and callers parse it
     * with RspMetadata.parse.
     */
    private suspend fun metadata(
        nodeId: Byte,
        hardwareId: Byte
    ): CanCommunicationManager.Request.Response.Received<CanCommunicationManager.ProtocolResponse.WdResponse>? {
        val metadataWdCommand =
            CommandAssembler.Bootloader(nodeId).buildMetadataRequest(hardwareId)
        val metadataWdMessage =
            CanCommunicationManager.ProtocolMessage.Wd.prepare(metadataWdCommand)
        return canCommunicationManager.enqueueWdMessageSuspendWithResponse(metadataWdMessage) {
            Log.d("Metadata response error: $it")
        }
    }

    private suspend fun sendNextFirmwareChunk(
        firmwareFile: FirmwareFile,
        nodeId: Byte,
        hardwareId: Byte,
        uploadStatusData: UploadGetData,
    ): CanCommunicationManager.Request.Response.Received<CanCommunicationManager.ProtocolResponse.WdResponse>? {
        val firmware = firmwareFile.firmware
        // Slices the bytes the peripheral asked for, clamped to the image. For a 1000-byte image
        // with offset 960 and maxLength 64, the range is 960 until 1000, so the last slice is 40
        // bytes. The start is clamped to the last valid index.
        val newChunk = firmware.copyOfRange(
            uploadStatusData.offset.toInt().coerceAtMost(firmware.size - 1),
            (uploadStatusData.offset + uploadStatusData.maxLength).toInt().coerceAtMost(firmware.size)
        )

        // The slice goes out as the answer to the peripheral's get-data request, tagged with
        // hwAndSlotId; the reply to it carries the next offset, length and done flag.
        val uploadGetSetupRequest = CommandAssembler.Bootloader(nodeId)
            .buildUploadGetDataResponse(hardwareId, newChunk)

        val uploadGetSetupWdMessage =
            CanCommunicationManager.ProtocolMessage.Wd.prepare(uploadGetSetupRequest)

        return canCommunicationManager.enqueueWdMessageSuspendWithResponse(
            uploadGetSetupWdMessage,
        ) {
            Log.d("Firmware chunk response error: $it")
        }
    }
}
