/*
 * Wakes the battery over CAN by writing the on value of Register.Battery.ForceDischargeOnOff as a
 * unicast set request. doBatteryWakeup waits, sends one request whose reply is discarded, pauses,
 * then hands the same request to ControlUtils.repeatIf. It reports whether the reply repeatIf
 * returns succeeded. Every send goes through the injected CanCommunicationManager, encoded by
 * CrProtocol under crOutUniqueId.
 */
package com.renlevik.diagnostics.wakeup

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.canregisters.CrProtocol
import com.renlevik.diagnostics.communication.canregisters.Register
import com.renlevik.diagnostics.communication.canregisters.models.CrMessage
import com.renlevik.diagnostics.communication.canregisters.models.OpCode
import com.renlevik.log.Log
import com.renlevik.log.Logger
import com.renlevik.utils.ControlUtils
import kotlinx.coroutines.delay

/**
 * The logger defaults to Log; passing another Logger redirects the debug messages.
 */
class WakeupHelper(
    private val canCommunicationManager: CanCommunicationManager,
    private val logger: Logger = Log
) {

    /**
     * Adds 2000 ms of fixed delays before the counted attempts, on top of the time the sends take.
     */
    suspend fun doBatteryWakeup(): Boolean {
        logger.d("Starting battery wakeup, waiting 1500ms")
        delay(1500)

        logger.d("Sending battery wakeup initial try, ignoring response")
        // First try, its response is ignored
        canCommunicationManager.enqueueCrMessageSuspend(
            CanCommunicationManager.ProtocolMessage.Cr.prepare(
                CrProtocol.encode(
                    CanCommunicationManager.crOutUniqueId,
                    CrMessage.Frame(
                        opCode = OpCode.UNICAST_REQ_SET,
                        register = Register.Battery.ForceDischargeOnOff,
                        data = Register.Battery.ForceDischargeOnOff.onValue

                    )
                )
            )
        )

        // delay suspends the coroutine without blocking the thread, spacing the discarded request
        // from the first counted one by 500 ms.
        delay(500)
        // Only the second and third attempts decide the result
        val tryWakeupResponse =
            ControlUtils.repeatIf(
                maxRepeatCount = 1,
                backoffPolicy = ControlUtils.BackoffPolicy.Linear(500),
                repeat = { tryCount ->
                    logger.d("Sending battery wakeup try #$tryCount")
                    val frame = CrMessage.Frame(
                        opCode = OpCode.UNICAST_REQ_SET,
                        register = Register.Battery.ForceDischargeOnOff,
                        data = Register.Battery.ForceDischargeOnOff.onValue

                    )
                    canCommunicationManager.enqueueCrMessageSuspend(
                        CanCommunicationManager.ProtocolMessage.Cr.prepare(
                            CrProtocol.encode(CanCommunicationManager.crOutUniqueId, frame)
                        )
                    )
                },
                repeatStopCondition = { tryResponse -> tryResponse.isSuccess }
            )
        // A null result from repeatIf counts as a failed wakeup, so true comes back only when the
        // returned reply reports isSuccess.
        val success = tryWakeupResponse?.isSuccess ?: false
        logger.d("Battery wakeup successful: $success")
        return success
    }
}
