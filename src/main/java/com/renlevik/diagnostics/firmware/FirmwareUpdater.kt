/*
 * Defines the contract for uploading firmware over CAN and reporting progress through a sealed
 * status hierarchy. Callers run doUpdate with a software model, then read the latest status or
 * collect statusFlow to see each change. readMetadata queries a node's bootloader metadata on its
 * own. The companion factory picks an implementation based on the host platform.
 */
package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.wdprotocol.srvs.bootloader.data.RspMetadata
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.firmware.data.FirmwareFile
import com.renlevik.utils.AppUtils
import kotlinx.coroutines.flow.SharedFlow

interface FirmwareUpdater {

    /**
     * Variants are declared in step order (ping, serial, metadata, upload start, setup, data),
     * each step with its own timeout or error variant.
     */
    sealed class Status {
        class DownloadParsingFailed: Status()

        /**
         * firmwareFile is a plain constructor parameter here, not a property, so observers cannot
         * read the file from this variant.
         */
        class UploadStarting(firmwareFile: FirmwareFile): Status()

        class PingTimeout(val firmwareFile: FirmwareFile): Status()

        class RequestSerial(val firmwareFile: FirmwareFile): Status()
        class SerialTimeout(val firmwareFile: FirmwareFile): Status()

        class RequestMetadata(val firmwareFile: FirmwareFile): Status()
        class MetadataTimeout(val firmwareFile: FirmwareFile): Status()
        class MetadataInvalid(val firmwareFile: FirmwareFile): Status()
        class MetadataMismatch(val firmwareFile: FirmwareFile, val expectedHwAndSlotId: Byte, val receivedHwAndSlotId: Byte): Status()

        class RequestUploadStart(val firmwareFile: FirmwareFile): Status()
        class UploadStartTimeout(val firmwareFile: FirmwareFile): Status()

        class RequestUploadSetup(val firmwareFile: FirmwareFile): Status()
        class UploadSetupTimeout(val firmwareFile: FirmwareFile): Status()

        class UploadingData(val firmwareFile: FirmwareFile, val progressPercentage: Int): Status()
        class UploadingDataError(val firmwareFile: FirmwareFile): Status()
        class UploadingDataSuccess(val firmwareFile: FirmwareFile): Status()

        class Completed: Status()
    }

    // The latest status of the upload procedure.
    var status: Status?

    /**
     * Allows to listen to status changes of the upload procedure.
     */
    val statusFlow: SharedFlow<Status>

    /**
     * The result is nullable, so callers must handle null as well as each Status variant.
     */
    suspend fun doUpdate(sw: SwModel): Status?
    suspend fun readMetadata(nodeId: Byte, hwAndSlotId: Byte): RspMetadata?

    companion object {
        // Returns FakeFirmwareUpdater when AppUtils.isMac() is true, otherwise
        // RealFirmwareUpdater, both built on the same manager.
        fun build(canCommunicationManager: CanCommunicationManager): FirmwareUpdater =
            if (AppUtils.isMac()) {
                FakeFirmwareUpdater(canCommunicationManager)
            } else {
                RealFirmwareUpdater(canCommunicationManager)
            }
    }
}
