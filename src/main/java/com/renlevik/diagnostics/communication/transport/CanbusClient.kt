/*
 * Drives a USB-to-CAN adapter through the UsbToCan bindings behind the generic TransportClient
 * contract. connect opens the adapter from a serial-number;speed string and stores the returned
 * handle in device. disconnect, getCanalStatus, sendPayload and read all need that handle; without
 * it they return true, null, false and null. Each native call runs on Dispatchers.IO inside
 * runInterruptible, so a blocking call is interrupted if the coroutine is cancelled. CanFrame
 * converts between frames and CanalMsg, carrying the identifier type in flag bit 0.
 */
package com.renlevik.diagnostics.communication.transport

import com.renlevik.diagnostics.communication.transport.TransportClient.Config
import com.renlevik.diagnostics.communication.transport.TransportClient.Listener
import com.renlevik.diagnostics.communication.transport.TransportClient.Payload
import com.renlevik.utils.bigEndianToStringHexValues
import com.renlevik.utils.toStringHexValues
import com.tallevio.jni.UsbToCan
import com.tallevio.usb2can.CanalMsg
import com.tallevio.usb2can.GetStatusResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

class CanbusClient : TransportClient<CanbusClient.CanFrame, CanbusClient.CanConfig> {

  interface CanIdFilter {
    fun matches(canId: CanId): Boolean
  }

  /**
   * Equality needs both the numeric id and the type to match, so standard 0x100 and extended 0x100
   * are distinct keys in sets and maps; hashCode combines the same two fields.
   */
  class CanId(
    val id: Long,
    val type: Type,
  ) {
    enum class Type { STANDARD, EXTENDED }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as CanId

      if (id != other.id) return false
      if (type != other.type) return false

      return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + type.hashCode()
      return result
    }

    override fun toString() = "CanId[$type - ${id.bigEndianToStringHexValues()}]"
  }

  companion object {
    /**
     * Milliseconds that sendPayload lets a blocking send wait.
     */
    private const val DEFAULT_TIMEOUT_MS = 1000L
  }

  class CanFrame(val canId: CanId, private val data: ByteArray) : Payload() {

    companion object {
      // Bit 0 of the CANAL flags marks an extended (29-bit) identifier
      private fun idType(canalMsg: CanalMsg) = if ((canalMsg.flags and 1L) == 1L) {
        CanId.Type.EXTENDED
      } else {
        CanId.Type.STANDARD
      }

      /**
       * Masking keeps the low 32 bits, so an id field holding -1 becomes 0xffffffff (4294967295)
       * rather than staying negative.
       */
      private fun canId(canalMsg: CanalMsg) = CanId(
        canalMsg.id and 0xffffffffL,
        idType(canalMsg)
      )

      fun toCanPayload(canalMsg: CanalMsg) = CanFrame(
        canId(canalMsg),
        canalMsg.data
      )
    }

    override fun destination(): Long = canId.id

    override fun getValue() = data

    /**
     * Sets only the identifier type bit, mirroring idType, so a received frame sent again keeps
     * its standard or extended type.
     */
    fun canalMsgFlags(): Long {
      return identifierTypeBit()
    }

    private fun identifierTypeBit() = when (canId.type) {
      CanId.Type.EXTENDED -> 1L
      CanId.Type.STANDARD -> 0L
    }

    override fun toString(): String {
      return "CanFrame(canId=$canId, data=${data.toStringHexValues()})"
    }
  }

  /**
   * canalConfig joins the fields with a semicolon, e.g. serial ABC123 and speed 500 give
   * "ABC123;500".
   */
  class CanConfig(val serialNumber: String, val speed: String) : Config() {
    fun canalConfig() = "$serialNumber;$speed"
  }

  private val usbToCan = UsbToCan()
  private val listeners = mutableListOf<Listener<CanFrame>>()

  private var device: Long? = null

  override suspend fun connect(config: CanConfig): Boolean {
    // Only a positive handle counts as connected; zero or a negative result is logged, leaves
    // device untouched and makes connect return false.
    return (runInterruptible(Dispatchers.IO) { usbToCan.CanalOpen(config.canalConfig(), 0) }).also {
      CanbusLog.v("On connect device handle is: $it")
    }.takeIf { it > 0 }?.apply {
      device = this
      onConnectedInternal()
    } != null
  }

  private fun onConnectedInternal() {
    CanbusLog.v("Connected")
  }

  /**
   * With no open device there is nothing to close, so this reports success; device is cleared once
   * the close succeeds.
   */
  override suspend fun disconnect(): Boolean {
    return device?.let { deviceValue ->
      runInterruptible(Dispatchers.IO) { usbToCan.CanalClose(deviceValue) == 0 }.also { closed ->
        if (closed) device = null
      }
    } ?: true
  }

  override suspend fun getCanalStatus(): GetStatusResult? {
    return device?.let { deviceValue ->
      runInterruptible(Dispatchers.IO) { usbToCan.CanalGetStatus(deviceValue) }
    }
  }

  override suspend fun sendPayload(payload: CanFrame): Boolean {
    val result = device?.let { deviceValue ->
      runInterruptible(Dispatchers.IO) {
        // The frame's flags, destination id and data go into the message, stamped with the current
        // time; a return code of 0 means sent, and any other code is logged.
        val sendResult = usbToCan.CanalBlockingSend(
          deviceValue,
          CanalMsg(
            payload.canalMsgFlags(),
            0,
            payload.destination(),
            payload.getValue(),
            System.currentTimeMillis()
          ),
          DEFAULT_TIMEOUT_MS
        )
        (sendResult == 0).also { sent ->
          if (sent) {
            CanbusLog.v("Sent CAN frame: $payload")
          } else {
            CanbusLog.v("Error $sendResult sending CAN frame: $payload")
          }
        }
      }
    }

    // A null result means no device was open, as opposed to false from a failed send.
    if (result == null) {
      CanbusLog.v("No device found sending CAN frame: $payload")
    }

    return result == true
  }

  override suspend fun read() =
    device?.let { deviceValue ->
      runInterruptible(Dispatchers.IO) { usbToCan.CanalReceive(deviceValue) }
    }?.takeIf {
      // A nonzero receive code or a missing message yields null, so read returns at most one frame
      // per call; a null message is still logged.
      it.result == 0
    }?.let { receiveResult ->
      receiveResult.msg.let { canalMsg ->
        if (canalMsg != null) CanFrame.toCanPayload(canalMsg) else null
      }.also { canFrame ->
        CanbusLog.v("Received CAN frame: $canFrame")
      }
    }

  override fun addListener(listener: Listener<CanFrame>) {
    listeners.add(listener)
  }
}
