/*
 * Holds a channel status report and decodes its channelStatus bit field into the Errors flags that
 * are set.
 */
package com.tallevio.usb2can

class CanalStatus(
    @JvmField val channelStatus: Long,
    @JvmField val lasterrorcode: Long,
    @JvmField val lasterrorsubcode: Long,
    @JvmField val lasterrorstr: String
) {
    /**
     * Each flag has its own mask bit in channelStatus.
     */
    enum class Errors(val mask: Long) {
        CANAL_STATUS_ACTIVE(0x00000010L),
        CANAL_STATUS_PASSIVE(0x00000040L),
        CANAL_STATUS_BUS_OFF(0x00000080L),
        CANAL_STATUS_BUS_WARN(0x00000020L),
        CANAL_STATUS_PHY_FAULT(0x00000008L),
        CANAL_STATUS_PHY_H(0x00000004L),
        CANAL_STATUS_PHY_L(0x00000002L),
        CANAL_STATUS_SLEEPING(0x00000001L),
        CANAL_STATUS_STOPPED(0x00008000L),
        CANAL_STATUS_RECEIVE_FIFO_FULL(0x00004000L),
        CANAL_STATUS_TRANSMIT_FIFO_FULL(0x00002000L)
    }

    /**
     * This is recomputed on each access and keeps enum declaration order. For example,
     * channelStatus 0x90 yields ACTIVE then BUS_OFF, and 0 yields an empty list.
     */
    val activeErrors: List<Errors> get() =
        Errors.values().filter { channelStatus and it.mask != 0L }
}
