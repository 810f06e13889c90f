/*
 * Lists the device types discovery can probe, each with a WD probe and a CR register probe. WdTest
 * yields the candidate hardware/slot id bytes to try against one WD node. CrTest sends a unicast
 * GET for one register through CanCommunicationManager and judges the reply with a validator.
 * nodeId is the WD address DeviceHelper puts in its read requests.
 */
package com.renlevik.diagnostics.discovery

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.canregisters.CrProtocol
import com.renlevik.diagnostics.communication.canregisters.Register
import com.renlevik.diagnostics.communication.canregisters.models.CrMessage
import com.renlevik.diagnostics.communication.canregisters.models.OpCode
import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage

enum class Device(val wdTest: WdTest, val crTest: CrTest, val nodeId: Byte, val defaultHwAndSlotId: Byte) {
    BIKE_MOTOR(
        WdTest(wdNodeId = WdMessage.DST_BIKE_INVERTER, hwIdRange = 0..0xf),
        CrTest(Register.BikeMotor.FwVer),
        nodeId = WdMessage.DST_BIKE_INVERTER,
        defaultHwAndSlotId = 0x00
    ),
    BIKE_BATTERY(
        WdTest(WdMessage.DST_BIKE_BATTERY1, 0..0xf),
        CrTest(
            Register.Battery.FwVer,
            // Besides an OK response, the payload must contain at least one non-zero byte
            payloadValidator = {
                CrTest.defaultValidator(it) &&
                        it.response.message.frame.data.any { b -> b != 0.toByte() }
            }
        ),
        nodeId = WdMessage.DST_BIKE_BATTERY1,
        defaultHwAndSlotId = 0x00
    );

    data class WdTest(val wdNodeId: Byte, private val hwIdRange: IntRange) {
        // Hardware id goes into the upper nibble of the byte
        val hwAndSlotIds = hwIdRange.asSequence().map { (it shl 4 or 0x00).toByte() }
    }

    data class CrTest(
        val register: Register,
        val payloadValidator: (CanCommunicationManager.Request.Response.Received<CanCommunicationManager.ProtocolResponse.CrResponse>) -> Boolean = defaultValidator
    ) {
        /**
         * Encodes a unicast GET for the register with crOutUniqueId, wraps it as a CR message and
         * suspends until the manager answers. Only a Received response goes through
         * payloadValidator; any other response falls back to its isSuccess flag.
         */
        suspend fun test(canCommunicationManager: CanCommunicationManager): Boolean {
            val cmd = CrProtocol.encode(
                CanCommunicationManager.crOutUniqueId,
                CrMessage.Frame(OpCode.UNICAST_REQ_GET, register)
            )
            val message = CanCommunicationManager.ProtocolMessage.Cr.prepare(cmd)
            val response = canCommunicationManager.enqueueCrMessageSuspend(message)
            return when (response) {
                is CanCommunicationManager.Request.Response.Received -> payloadValidator(response)
                else -> response.isSuccess
            }
        }

        companion object {
            /**
             * Accepts a reply only when its opcode is UNICAST_RESP_OK. BIKE_BATTERY builds on this
             * check.
             */
            val defaultValidator = { response: CanCommunicationManager.Request.Response.Received<CanCommunicationManager.ProtocolResponse.CrResponse> ->
                response.response.message.frame.opCode == OpCode.UNICAST_RESP_OK
            }
        }
    }
}
