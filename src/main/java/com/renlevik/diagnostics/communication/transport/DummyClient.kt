/*
 * Implements the CAN transport without hardware: connect, disconnect and send always report
 * success, getCanalStatus returns a fixed zero status, and read never yields a frame. Sent frames
 * are only logged, so callers can run their send path without an adapter attached.
 */
package com.renlevik.diagnostics.communication.transport

import com.renlevik.diagnostics.communication.transport.TransportClient.Listener
import com.tallevio.usb2can.CanalStatus
import com.tallevio.usb2can.GetStatusResult

class DummyClient : TransportClient<CanbusClient.CanFrame, CanbusClient.CanConfig> {
    private val listeners = mutableListOf<Listener<CanbusClient.CanFrame>>()
    override suspend fun connect(config: CanbusClient.CanConfig): Boolean {
        return true
    }

    override suspend fun disconnect() = true

    override suspend fun getCanalStatus() = GetStatusResult(0,
        CanalStatus(0,0,0, "")
    )

    override suspend fun sendPayload(payload: CanbusClient.CanFrame): Boolean {
        CanbusLog.v("Sent CAN frame: $payload")
        return true
    }

    override suspend fun read(): CanbusClient.CanFrame? = null

    override fun addListener(listener: Listener<CanbusClient.CanFrame>) {
        listeners.add(listener)
    }

}
