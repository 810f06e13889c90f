/*
 * Runs CanCommunicationManager against the adapter chosen by serial number. One test connects,
 * then reads a motor register and the motor serial. The other expects a failed connection for an
 * adapter that is not present.
 */
package com.renlevik.diagnostics.communication

import com.renlevik.diagnostics.communication.canregisters.CrProtocol
import com.renlevik.diagnostics.communication.canregisters.Register
import com.renlevik.diagnostics.communication.canregisters.models.CrMessage
import com.renlevik.diagnostics.communication.canregisters.models.DataFormat
import com.renlevik.diagnostics.communication.canregisters.models.OpCode
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.diagnostics.communication.wdprotocol.CommandAssembler
import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.Parameters
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.SlotWithValue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * The manager built as ConnectViewModel builds it, over CanbusClient and UsbToCan, which load the adapter
 * stand-in from compose.application.resources.dir (stubs/usb2can, values from its bus.json).
 */
@OptIn(ExperimentalUnsignedTypes::class)
class CanConnectTest {

    /**
     * The trailing lambda supplies the CanbusClient the manager uses, and the adapter serial goes
     * into the connection config with speed "500".
     */
    private fun manager(adapterSerial: String) = CanCommunicationManager(
        deviceConnection = DeviceConnection(CanbusClient.CanConfig(serialNumber = adapterSerial, speed = "500"))
    ) {
        CanbusClient()
    }

    @Test
    fun `a plugged adapter connects, then a motor register and the motor serial are read`() = runBlocking {
        val manager = manager("ED000001")
        assertTrue(manager.requestConnect())
        // Everything after a successful connect sits in try, so the disconnect in finally runs
        // even when an assertion fails.
        try {
            // A CR get request for the odometer register, tagged with the manager's crOutUniqueId;
            // !! fails the test if the call returns null.
            val odometer = manager.enqueueCrMessageSuspendWithResponse(
                CanCommunicationManager.ProtocolMessage.Cr.prepare(
                    CrProtocol.encode(
                        CanCommunicationManager.crOutUniqueId,
                        CrMessage.Frame(OpCode.UNICAST_REQ_GET, Register.BikeMotor.OdometerKm)
                    )
                )
            )!!.response.message.frame
            assertEquals(OpCode.UNICAST_RESP_OK, odometer.opCode)
            // The reply's data is read as a 32-bit float and must equal 1523.5.
            assertEquals(1523.5f, DataFormat.Float32.parseData(odometer.data))

            // A WD single-parameter read of the product serial slot, addressed to the bike
            // inverter, whose reply is then parsed with that parameter's own parser.
            val serial = manager.enqueueWdMessageSuspendWithResponse(
                CanCommunicationManager.ProtocolMessage.Wd.prepare(
                    CommandAssembler.SingleParams(WdMessage.DST_BIKE_INVERTER).buildReadReq(Parameters.ProductSerial.slot)
                )
            )!!.response.message
            assertEquals("M0000001", SlotWithValue.parse(serial, Parameters.ProductSerial.parser)?.paramValue)
        } finally {
            manager.requestDisconnect()
        }
    }

    @Test
    fun `an adapter serial that is not plugged in ends in a failed connection`() = runBlocking {
        val manager = manager("ED999999")
        // requestConnect reports false, and afterwards the status flow holds
        // SHOULD_CONNECT_FAILED.
        assertFalse(manager.requestConnect())
        assertEquals(DeviceConnection.Status.SHOULD_CONNECT_FAILED, manager.connectionStatusFlow.value)
    }
}
