// Stand-in, not part of the program: the CAN bus behind the USB-to-CAN adapter stand-in. The native library
// usb2canwrapped.dll, built from usb2canwrapped.c in this folder, hands every CANAL call of
// com.tallevio.jni.UsbToCan to this object. The adapters and the units on the bus come from bus.json
// (or the file named by -Dusb2can.data).
package stubs.usb2can

import com.squareup.moshi.Moshi
import com.tallevio.usb2can.CanalMsg
import com.tallevio.usb2can.CanalStatus
import com.tallevio.usb2can.GetStatusResult
import com.tallevio.usb2can.ReadResult
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object SimulatedBus {
    private const val CANAL_ERROR_SUCCESS = 0
    private const val CANAL_ERROR_FIFO_EMPTY = 8
    private const val CANAL_ERROR_NOT_OPEN = 33
    private const val EMPTY_FIFO_WAIT_MS = 2L

    private const val CR_PREAMBLE = 0x3333L
    private const val WD_IN_ID = 0x7E1L
    private const val WD_OUT_ID = 0x7E0L
    private const val WD_BOOTLOADER_IN_ID = 0x011L
    private const val WD_BOOTLOADER_OUT_ID = 0x010L

    private class Session {
        val received = LinkedBlockingQueue<CanalMsg>()
        val wdBuffers = HashMap<Long, ByteArrayOutputStream>()
    }

    private val adapters: List<String>
    private val units: List<SimulatedUnit>
    private val sessions = ConcurrentHashMap<Long, Session>()
    private val nextHandle = AtomicLong(1)

    init {
        val data = Moshi.Builder().build().adapter(Any::class.java)
            .fromJson(File(System.getProperty("usb2can.data", "stubs/usb2can/bus.json")).readText()) as Map<*, *>
        adapters = (data["adapters"] as List<*>).map { it as String }
        @Suppress("UNCHECKED_CAST")
        units = (data["units"] as List<*>).map { SimulatedUnit(it as Map<String, Any?>) }
    }

    @JvmStatic
    fun version(): Long = 1

    /** config is "serial;speed"; an adapter serial that bus.json doesn't list is not plugged in. */
    @JvmStatic
    fun open(config: String, flags: Long): Long {
        // Only the serial is checked; the speed after ';' and the flags are ignored here, unlike
        // the adapter's CANAL driver, which opens the bus at that bit rate.
        if (config.substringBefore(';') !in adapters) return 0
        return nextHandle.getAndIncrement().also { sessions[it] = Session() }
    }

    @JvmStatic
    fun close(handle: Long): Int = if (sessions.remove(handle) != null) CANAL_ERROR_SUCCESS else CANAL_ERROR_NOT_OPEN

    @JvmStatic
    fun status(handle: Long): GetStatusResult =
        if (sessions.containsKey(handle)) GetStatusResult(CANAL_ERROR_SUCCESS, CanalStatus(0, 0, 0, ""))
        else GetStatusResult(CANAL_ERROR_NOT_OPEN)

    /** The units handle a frame as it is sent; their answers wait in the adapter's receive FIFO. */
    @JvmStatic
    fun send(handle: Long, msg: CanalMsg): Int {
        val session = sessions[handle] ?: return CANAL_ERROR_NOT_OPEN
        synchronized(this) {
            val extended = (msg.flags and 1L) == 1L
            when {
                extended && (msg.id ushr 14) == CR_PREAMBLE -> units.forEach { unit ->
                    unit.answerCr(msg.data)?.let { session.received.put(canalMsg(unit.crCanId, true, it)) }
                }
                !extended && (msg.id == WD_IN_ID || msg.id == WD_BOOTLOADER_IN_ID) -> receiveWd(session, msg)
            }
        }
        return CANAL_ERROR_SUCCESS
    }

    @JvmStatic
    fun receive(handle: Long): ReadResult {
        val session = sessions[handle] ?: return ReadResult(CANAL_ERROR_NOT_OPEN)
        val msg = session.received.poll(EMPTY_FIFO_WAIT_MS, TimeUnit.MILLISECONDS) ?: return ReadResult(CANAL_ERROR_FIFO_EMPTY)
        return ReadResult(CANAL_ERROR_SUCCESS, msg)
    }

    /** Bytes up to each 00 make one packet; a complete message gets its answer on the matching out id. */
    private fun receiveWd(session: Session, msg: CanalMsg) {
        val buffer = session.wdBuffers.getOrPut(msg.id) { ByteArrayOutputStream() }
        for (b in msg.data) {
            buffer.write(b.toInt())
            if (b != 0.toByte()) continue
            val packet = WdPacket.decode(buffer.toByteArray())
            buffer.reset()
            if (packet == null) continue
            val unit = units.firstOrNull { it.wdNode == packet.dst } ?: continue
            val outId = if (msg.id == WD_BOOTLOADER_IN_ID) WD_BOOTLOADER_OUT_ID else WD_OUT_ID
            unit.receiveWd(packet).forEach { reply ->
                reply.encode().asList().chunked(8).forEach { session.received.put(canalMsg(outId, false, it.toByteArray())) }
            }
        }
    }

    private fun canalMsg(id: Long, extended: Boolean, data: ByteArray) =
        CanalMsg(if (extended) 1L else 0L, 0, id, data, System.currentTimeMillis())
}
