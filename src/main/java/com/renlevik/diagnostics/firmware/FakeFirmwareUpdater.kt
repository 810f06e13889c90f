package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.wdprotocol.srvs.bootloader.data.RspMetadata
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.firmware.data.FirmwareFile
import com.renlevik.log.Log

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Updater for machines without a CAN bus (macOS): it parses the file like the real one and walks
 * through the same statuses, sending the image in chunks to nowhere, so the update screens can be
 * followed. Nothing is put on the bus.
 */
class FakeFirmwareUpdater(@Suppress("UNUSED_PARAMETER") canCommunicationManager: CanCommunicationManager) : FirmwareUpdater {

    /**
     * Null until the first doUpdate step.
     */
    override var status: FirmwareUpdater.Status? = null

    /**
     * Late collectors get the last status. A slow collector loses older steps.
     */
    private val _statusFlow = MutableSharedFlow<FirmwareUpdater.Status>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val statusFlow: SharedFlow<FirmwareUpdater.Status> = _statusFlow

    /**
     * Each step waits STEP_DELAY_MS after emitting, so the screens can show it.
     */
    private suspend fun setStatus(value: FirmwareUpdater.Status) {
        status = value
        _statusFlow.emit(value)
        delay(STEP_DELAY_MS)
    }

    override suspend fun doUpdate(sw: SwModel): FirmwareUpdater.Status {
        val firmwareFile = FirmwareFile.parse(sw.encryptedFileContent)
        if (firmwareFile == null) {
            setStatus(FirmwareUpdater.Status.DownloadParsingFailed())
            // The !! holds because setStatus has just set status.
            return status!!
        }
        Log.d("Simulating the upload of ${sw.swWithVersion} to node ${firmwareFile.applicationMetadata.nodeId}")
        setStatus(FirmwareUpdater.Status.UploadStarting(firmwareFile))
        setStatus(FirmwareUpdater.Status.RequestSerial(firmwareFile))
        setStatus(FirmwareUpdater.Status.RequestMetadata(firmwareFile))
        setStatus(FirmwareUpdater.Status.RequestUploadStart(firmwareFile))
        setStatus(FirmwareUpdater.Status.RequestUploadSetup(firmwareFile))
        val size = firmwareFile.firmware.size
        var offset = 0
        // The loop runs only while size is above zero, so the percentage never divides by zero. An
        // empty image goes straight to 100.
        while (offset < size) {
            // For example, a 1000-byte image reports 0, 24, 48, 73 and 97 before the final 100.
            setStatus(FirmwareUpdater.Status.UploadingData(firmwareFile, offset * 100 / size))
            offset += CHUNK_SIZE
        }
        setStatus(FirmwareUpdater.Status.UploadingData(firmwareFile, 100))
        setStatus(FirmwareUpdater.Status.UploadingDataSuccess(firmwareFile))
        setStatus(FirmwareUpdater.Status.Completed())
        return status!!
    }

    /**
     * Without a bus no bootloader can answer, so there is no metadata to read.
     */
    override suspend fun readMetadata(nodeId: Byte, hwAndSlotId: Byte): RspMetadata? = null

    companion object {
        /**
         * This only sets how many progress steps are shown.
         */
        private const val CHUNK_SIZE = 244
        /**
         * For example, a 1000-byte image gives 5 + 5 + 3 = 13 steps, about 650 ms.
         */
        private const val STEP_DELAY_MS = 50L
    }
}
