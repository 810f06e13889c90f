/*
 * Polls a CanCommunicationManager until the scope is cancelled or the manager is disconnected:
 * each pass sends queued commands, reads incoming data and, at most every 10 s, logs bus status.
 */
package com.renlevik.diagnostics.communication

import com.renlevik.utils.toStringHexValues
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.jvm.internal.Ref

internal suspend fun CoroutineScope.communicationThreadLoop(
    manager: CanCommunicationManager,
    lastStatusCheckTimestamp: Ref.LongRef,
): Unit = this.run {
    while (isActive) {
        // Returns from the whole run block, so losing the connection ends the loop.
        if (!manager.isConnected()) return@run

        val sendCount = manager.checkCommandQueue()
        val receivedMessage = manager.read()

        // Pause briefly when commands were sent but nothing was read back
        if (sendCount > 0 && !receivedMessage) {
            delay(2)
        }

        System.currentTimeMillis().also {
            // The last-check time sits in a caller-owned Ref, so it persists across calls; for
            // example, 10001 ms after it the check fires.
            if (it - lastStatusCheckTimestamp.element > 10000) {
                lastStatusCheckTimestamp.element = it
                FilteredCanComManagerLog.v("Doing periodic canal status check")
                val busStatus = manager.client.getCanalStatus()
                FilteredCanComManagerLog.v("Canal status read result: ${busStatus?.result}")
                FilteredCanComManagerLog.v("Canal status is: ${busStatus?.status?.let { status -> status.channelStatus.toStringHexValues() }}")
                FilteredCanComManagerLog.v("Active errors: ${busStatus?.status?.activeErrors?.joinToString(", ")}")
            }
        }
    }
}
