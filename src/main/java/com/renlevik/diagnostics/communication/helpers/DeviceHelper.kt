/*
 * Reads text identity values (serial, product code, product name) from one device over the WD
 * protocol. Each public read delegates to readTextParameter, which builds a single-parameter read
 * request addressed to the device's nodeId, sends it through the shared CanCommunicationManager
 * and suspends for the reply. Failures are logged at debug level and returned as null rather than
 * thrown.
 */
package com.renlevik.diagnostics.communication.helpers

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.wdprotocol.CommandAssembler
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.Parameters
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.SlotWithValue
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.log.Log
import com.renlevik.log.Logger

/**
 * The logger defaults to the shared Log instance.
 */
open class DeviceHelper(
    val device: Device,
    private val canCommunicationManager: CanCommunicationManager,
    private val logger: Logger = Log
) {

    suspend fun readSerial(): String? {
        return readTextParameter(Parameters.ProductSerial)
    }

    suspend fun readProductCode(): String? {
        return readTextParameter(Parameters.ProductCode)
    }

    suspend fun readProductName(): String? {
        return readTextParameter(Parameters.ProductName)
    }

    /**
     * Returns null in two cases: the manager gives no response (logged as a timeout), or
     * SlotWithValue cannot parse the reply with the parameter's own parser.
     */
    private suspend fun readTextParameter(param: Parameters<String>): String? {
        val message = CanCommunicationManager.ProtocolMessage.Wd.prepare(
            CommandAssembler.SingleParams(device.nodeId).buildReadReq(param.slot)
        )
        // The return inside run exits readTextParameter itself, not just the run block.
        val response = canCommunicationManager.enqueueWdMessageSuspendWithResponse(message) ?: run {
            logger.d("$device ${param::class.simpleName} read timeout")
            return null
        }
        // A non-String parsed value counts as a parse failure.
        val value = SlotWithValue.parse(
            response.response.message,
            param.parser
        )?.paramValue as? String
        return value ?: run {
            logger.d("$device ${param::class.simpleName} response parsing failed")
            return null
        }
    }
}
