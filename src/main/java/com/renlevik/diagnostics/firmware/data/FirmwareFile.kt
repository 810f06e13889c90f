/*
 * Splits a firmware image into a 64-byte file metadata block, a 64-byte application metadata block
 * and the firmware bytes after them, using fixed byte offsets. FirmwareFile.parse drives this: it
 * hands each block to the matching nested parse and returns null if the image is too short or
 * either block is rejected. ApplicationMetadata also decodes its first six bytes into a SwPlm. All
 * three types override equals and hashCode so that their byte array fields are compared by content
 * rather than by reference.
 */
package com.renlevik.diagnostics.firmware.data

import com.renlevik.diagnostics.communication.wdprotocol.srvs.bootloader.data.RspMetadata
import com.renlevik.utils.asAsciiStringNullTerminated

import kotlin.collections.copyOfRange
import com.renlevik.diagnostics.data.repository.model.SwModel

data class FirmwareFile(
    val fileMetadata: FileMetadata,
    val applicationMetadata: ApplicationMetadata,
    val firmware: ByteArray
) {

    /**
     * The default data class equality would compare the firmware array by identity, so two parses
     * of the same bytes would not be equal; contentEquals compares the bytes instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FirmwareFile

        if (fileMetadata != other.fileMetadata) return false
        if (applicationMetadata != other.applicationMetadata) return false
        if (!firmware.contentEquals(other.firmware)) return false

        return true
    }

    /**
     * Uses the same fields as equals, with contentHashCode for the array, so objects that are
     * equal also hash equally.
     */
    override fun hashCode(): Int {
        var result = fileMetadata.hashCode()
        result = 31 * result + applicationMetadata.hashCode()
        result = 31 * result + firmware.contentHashCode()
        return result
    }

    data class FileMetadata(
        val fileMetaVersion: Byte,
        val crc32: ByteArray
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as FileMetadata

            if (fileMetaVersion != other.fileMetaVersion) return false
            if (!crc32.contentEquals(other.crc32)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = fileMetaVersion.hashCode()
            result = 31 * result + crc32.contentHashCode()
            return result
        }

        companion object {
            /**
             * The block must be exactly 64 bytes, but only the first five are read: bytes 0 to 3
             * become crc32 and byte 4 becomes fileMetaVersion.
             */
            fun parse(payloadPart: ByteArray): FileMetadata? {
                if (payloadPart.size != 64)
                    return null

                return FileMetadata(
                    payloadPart[4],
                    payloadPart.copyOfRange(0, 4)
                )
            }
        }

    }

    data class ApplicationMetadata(
        val plm: ByteArray,
        val nav: ByteArray,
        val hwAndSlotId: Byte,
        val metadataVersion: Byte,
        val fwDescription: String,
        val nodeName: String,
        val nodeId: Byte,
        val crc32: ByteArray,
        val rawApplicationMetadata: ByteArray
    ) {
        /**
         * Derived from plm in the class body, so it is left out of equals and hashCode. It is null
         * only when plm holds fewer than six bytes, which parse never produces; plmCode and
         * plmRevision are then null too.
         */
        val parsedPlm: SwPlm? = SwPlm.fromRaw(plm)
        val plmCode = parsedPlm?.code
        val plmRevision = parsedPlm?.revision

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ApplicationMetadata

            if (!plm.contentEquals(other.plm)) return false
            if (!nav.contentEquals(other.nav)) return false
            if (hwAndSlotId != other.hwAndSlotId) return false
            if (metadataVersion != other.metadataVersion) return false
            if (fwDescription != other.fwDescription) return false
            if (nodeName != other.nodeName) return false
            if (nodeId != other.nodeId) return false
            if (!crc32.contentEquals(other.crc32)) return false
            if (!rawApplicationMetadata.contentEquals(other.rawApplicationMetadata)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = plm.contentHashCode()
            result = 31 * result + nav.contentHashCode()
            result = 31 * result + hwAndSlotId
            result = 31 * result + metadataVersion
            result = 31 * result + fwDescription.hashCode()
            result = 31 * result + nodeName.hashCode()
            result = 31 * result + nodeId
            result = 31 * result + crc32.contentHashCode()
            result = 31 * result + rawApplicationMetadata.contentHashCode()
            return result
        }

        companion object {
            /**
             * Applies the same exact-64-byte rule to the raw metadata carried in a bootloader
             * RspMetadata.
             */
            fun parse(metadata: RspMetadata): ApplicationMetadata? = parse(metadata.rawApplicationMetadata)

            fun parse(payloadPart: ByteArray): ApplicationMetadata? {
                if (payloadPart.size != 64)
                    return null

                // Layout: plm at 0 to 5, nav at 6 to 9, hardware/slot byte 10, version byte 11,
                // text fields read at offsets 12 and 28, node id at 44, crc32 at 60 to 63. Bytes
                // 45 to 59 go into no field of their own, and the array passed in is stored
                // itself, not a copy, as rawApplicationMetadata.
                return ApplicationMetadata(
                    plm = payloadPart.copyOfRange(0, 6),
                    nav = payloadPart.copyOfRange(6, 10),
                    hwAndSlotId = payloadPart[10],
                    metadataVersion = payloadPart[11],
                    fwDescription = payloadPart.asAsciiStringNullTerminated(12, 16),
                    nodeName = payloadPart.asAsciiStringNullTerminated(28, 16),
                    nodeId = payloadPart[44],
                    crc32 = payloadPart.copyOfRange(60, 64),
                    payloadPart
                )
            }
        }
    }

    companion object {
        fun parse(payload: ByteArray): FirmwareFile? {

            // The 128 bytes are the two metadata blocks, so a payload of exactly 128 bytes yields
            // an empty firmware array; a 1,152-byte payload yields 1,024 firmware bytes starting
            // at offset 128.
            if (payload.size < 128)
                return null

            // File Metadata
            val fileMetadata = FileMetadata.parse(payload.copyOfRange(0, 64)) ?: return null

            // Application Metadata
            val applicationMetadata = ApplicationMetadata.parse(payload.copyOfRange(64, 128)) ?: return null

            // Firmware
            val firmware = payload.copyOfRange(128, payload.size)

            return FirmwareFile(fileMetadata, applicationMetadata, firmware)
        }
    }
}

/**
 * Returns null when the model's sw or version fails the format checks in SwPlm.fromString.
 */
fun SwModel.toSwPlm(): SwPlm? = SwPlm.fromString(sw, version)
