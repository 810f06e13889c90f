/*
 * Builds protocol commands for three services, each nested class fixing one target node id at
 * construction and turning a call into CommandRequest.buildCommand(nodeId, opcode, payload).
 * Payloads are empty, a single id byte, an encoded slot or value, or a packed byte layout. No
 * builder keeps state beyond the node id, so calls can be made in any order and nothing here
 * enforces a protocol sequence.
 */
package com.renlevik.diagnostics.communication.wdprotocol

import com.renlevik.diagnostics.communication.wdprotocol.models.Command
import com.renlevik.diagnostics.communication.wdprotocol.models.CommandRequest
import com.renlevik.diagnostics.communication.wdprotocol.srvs.Srv
import com.renlevik.diagnostics.communication.wdprotocol.srvs.bootloader.data.RspMetadata
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteData
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.ParamEncoder
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.Slot
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.SlotWithValue
import com.renlevik.utils.asUIntByteArray

object CommandAssembler {


    /**
     * Bootloader commands for one node; most of them carry the hardware id as the first or only
     * payload byte.
     */
    class Bootloader(private val nodeId: Byte){

        fun buildPingRequest(hardwareId: Byte): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.Bootloader.Opc.REQ_PING,
                byteArrayOf(hardwareId)
            )
        }

        /**
         * The only bootloader request here with an empty payload.
         */
        fun buildSerialRequest(): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.Bootloader.Opc.REQ_SERIAL,
                byteArrayOf()
            )
        }

        fun buildMetadataRequest(hardwareId: Byte): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.Bootloader.Opc.REQ_METADATA,
                byteArrayOf(hardwareId)
            )
        }

        /**
         * The payload is a fixed 69 bytes: one id byte, a 64-byte metadata area and a 4-byte size
         * field. A new ByteArray starts zeroed, so metadata shorter than 64 bytes leaves zero
         * padding before offset 65.
         */
        fun buildUploadStartRequest(rspMetadata: RspMetadata, imageSize: Long): Command {
            // layout: hwAndSlotId at 0, raw application metadata from 1, image size as uint from 65
            val payload = ByteArray(69)
            payload[0] = rspMetadata.hwAndSlotId
            rspMetadata.rawApplicationMetadata.copyInto(payload, 1)
            imageSize.asUIntByteArray().copyInto(
                payload, 65
            )

            return CommandRequest.buildCommand(
                nodeId,
                Srv.Bootloader.Opc.REQ_UPLOAD_START,
                payload
            )
        }

        fun buildUploadSetupRequest(hardwareId: Byte): Command{
            return CommandRequest.buildCommand(
                nodeId,
                Srv.Bootloader.Opc.REQ_UPLOAD_SETUP,
                byteArrayOf(hardwareId)
            )
        }

        /**
         * Returns a chunk of image data under the RES_UPLOAD_GET_DATA opcode rather than a request
         * opcode. The payload is the hardware id followed by the data unchanged, so a 3-byte chunk
         * gives a 4-byte payload.
         */
        fun buildUploadGetDataResponse(hardwareId: Byte, data: ByteArray): Command{
            val payload = ByteArray(1+ data.size)
            payload[0] = hardwareId
            data.copyInto(payload, 1)

            return CommandRequest.buildCommand(
                nodeId,
                Srv.Bootloader.Opc.RES_UPLOAD_GET_DATA,
                payload
            )
        }

    }

    /**
     * Firmware-parameter commands for one node; every builder except buildWDataReq sends an empty
     * payload.
     */
    class FwParams(private val nodeId: Byte){
        fun buildConnectReq(): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.FwParams.Opc.REQ_CONNECT,
                byteArrayOf()
            )
        }

        fun buildReadReq(): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.FwParams.Opc.REQ_READ,
                byteArrayOf()
            )
        }

        fun buildWStartReq(): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.FwParams.Opc.REQ_W_START,
                byteArrayOf()
            )
        }

        /**
         * Sends the payload already held by WriteData unchanged; the star projection accepts
         * WriteData of any value type.
         */
        fun buildWDataReq(data: WriteData<*>): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.FwParams.Opc.REQ_W_DATA,
                data.payload
            )
        }

        fun buildWEndReq(): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.FwParams.Opc.REQ_W_END,
                byteArrayOf()
            )
        }

        /**
         * Sends the REQ_SET_DEFAULT opcode with no payload.
         */
        fun buildResetReq(): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.FwParams.Opc.REQ_SET_DEFAULT,
                byteArrayOf()
            )
        }
    }

    class SingleParams(private val nodeId: Byte){

        /**
         * The payload is exactly what Slot.encode produces.
         */
        fun buildReadReq(slotId: Slot): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.SingleParams.Opc.REQ_READ,
                slotId.encode()
            )
        }

        /**
         * Because the parameter is ParamEncoder<in T>, an encoder written for a supertype of T is
         * accepted; slotWithValue.encode applies it to build the whole payload.
         */
        fun <T> buildWriteReq(slotWithValue: SlotWithValue<T>, encoder: ParamEncoder<in T>): Command {
            return CommandRequest.buildCommand(
                nodeId,
                Srv.SingleParams.Opc.REQ_WRITE,
                slotWithValue.encode(encoder)
            )
        }

    }

}
