/*
 * Manages a CAN bus link to a device and carries two protocols over it, WD and CR, through one
 * ordered command queue. requestConnect opens the transport, checks the CANAL status and starts a
 * daemon thread. Callers then enqueue requests, optionally with a CompletableDeferred they can
 * await. On each pass the thread handles the queue head: it sends it, waits for a matching
 * response, or drops it once it expires. It also reads one frame, decodes it by CAN id into a WD
 * or CR response, emits that on responsesFlow, and completes the head request if the response
 * matches it. The thread exits once the DeviceConnection status leaves CONNECTED and completes any
 * leftover requests with Expired.
 */
package com.renlevik.diagnostics.communication

import com.renlevik.diagnostics.communication.canregisters.CrProtocol
import com.renlevik.diagnostics.communication.canregisters.models.CrMessage
import com.renlevik.diagnostics.communication.canregisters.models.DeviceType
import com.renlevik.diagnostics.communication.canregisters.models.OpCode
import com.renlevik.diagnostics.communication.canregisters.models.UniqueId
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.diagnostics.communication.transport.CanbusClient.CanFrame
import com.renlevik.diagnostics.communication.transport.CanbusClient.CanId
import com.renlevik.diagnostics.communication.transport.CanbusClient.CanIdFilter
import com.renlevik.diagnostics.communication.transport.TransportClient
import com.renlevik.diagnostics.communication.wdprotocol.WdProtocol
import com.renlevik.diagnostics.communication.wdprotocol.models.Command
import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage
import com.renlevik.log.Log
import com.renlevik.utils.AppUtils
import com.renlevik.utils.toStringHexValues
import com.tallevio.usb2can.CanalStatus
import kotlin.concurrent.thread
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.LinkedBlockingQueue
import com.tallevio.jni.UsbToCan
import com.renlevik.diagnostics.communication.wdprotocol.srvs.Srv

/**
 * The factory is called once, while the manager is constructed, so every connect and disconnect on
 * this manager goes through the same transport client.
 */
class CanCommunicationManager(
    private val deviceConnection: DeviceConnection,
    canbusClientFactory: () -> TransportClient<CanFrame, CanbusClient.CanConfig> = { CanbusClient() }
) {

    // One instance is kept for the manager's whole life and is fed every WD frame in arrival
    // order, so any partial-message state it holds carries over from one frame to the next.
    private val wdProtocol: WdProtocol = WdProtocol()
    // CrProtocol is used as an object rather than constructed, so all decoding goes through that
    // single shared instance.
    private val crProtocol: CrProtocol = CrProtocol
    internal val client: TransportClient<CanFrame, CanbusClient.CanConfig> = canbusClientFactory()
    val connectionStatusFlow: StateFlow<DeviceConnection.Status> = deviceConnection.statusFlow
    // The communication loop checks this on every pass, so setting the status to anything other
    // than CONNECTED ends the loop after its current pass.
    fun isConnected(): Boolean {
        return deviceConnection.status == DeviceConnection.Status.CONNECTED
    }

    // Marks the intent to connect before trying, and returns true only when the transport opened
    // and the CANAL status showed no blocking error.
    suspend fun requestConnect(): Boolean {
        deviceConnection.status = DeviceConnection.Status.SHOULD_CONNECT
        return tryConnect()
    }

    // Order matters: the status is set to CONNECTED before the thread is started, because the loop
    // checks isConnected() first and would exit at once if the status were still SHOULD_CONNECT.
    private suspend fun tryConnect(): Boolean {
        val config = deviceConnection.config
        val connectResult = client.connect(config)
        return if (!connectResult) {
            deviceConnection.status = DeviceConnection.Status.SHOULD_CONNECT_FAILED
            false
        } else {
            val status = client.getCanalStatus()
            // The CANAL results not-open and hardware error make the connection count as failed, so
            // the client is disconnected before the status is reported.
            if ((status?.result == UsbToCan.ErrorCodes.CANAL_ERROR_NOT_OPEN) || (status?.result == UsbToCan.ErrorCodes.CANAL_ERROR_HARDWARE)) {
                // Canal result codes treated as a connection failure
                Log.v("Connect failed with error " + status?.result)
                client.disconnect()
                deviceConnection.status = DeviceConnection.Status.SHOULD_CONNECT_FAILED
                return false
            }
            // Bus-off and PHY_H among the active errors also fail the connection. If
            // getCanalStatus returns null, the safe calls give null, both checks are false, and
            // the connection counts as successful.
            if ((status?.status?.activeErrors?.any { it == CanalStatus.Errors.CANAL_STATUS_BUS_OFF || it == CanalStatus.Errors.CANAL_STATUS_PHY_H } == true)) {
                val activeErrors = status?.status?.activeErrors?.joinToString(", ")
                Log.v("Connect failed with active errors " + activeErrors)
                client.disconnect()
                deviceConnection.status = DeviceConnection.Status.SHOULD_CONNECT_FAILED
                return false
            }
            // All good
            deviceConnection.status = DeviceConnection.Status.CONNECTED
            onConnectedInternal()
            true
        }
    }

    // A Thread can run only once. An alive thread is left alone, and a NEW thread (the one built
    // at construction) is started as is. A TERMINATED thread, left over from an earlier connect,
    // is replaced by a fresh one running the same loop.
    private fun onConnectedInternal() {
        if (communicationThread.isAlive) return
        if (communicationThread.state != Thread.State.NEW) {
            communicationThread = thread(start = false, isDaemon = true, block = communicationLoop)
        }
        communicationThread.start()
    }

    // Returns true without touching the client when the manager is not connected. Otherwise it
    // returns the client's disconnect result, and the status changes only on success; that change
    // is what makes the loop exit and expire the remaining queued requests.
    suspend fun requestDisconnect() = if (!isConnected()) {
        true
    } else {
        client.disconnect()
            .also {
                if (it) {
                    deviceConnection.status = DeviceConnection.Status.DISCONNECTED
                    onDisconnectedInternal()
                }
            }
    }

    suspend fun getCanalStatus() = client.getCanalStatus()

    private fun onDisconnectedInternal() {

    }

    // Callers add to this FIFO from any thread, and only the communication thread peeks at and
    // removes its head. LinkedBlockingQueue is thread-safe, so no further locking is needed for
    // single operations.
    private val commandQueue: LinkedBlockingQueue<Request> = LinkedBlockingQueue()
    // With no replay and no extra buffer, emit suspends until every current subscriber has taken
    // the value, so a slow collector holds up the communication thread. With no subscribers, emit
    // returns immediately and the response is dropped.
    private val _responsesFlow = MutableSharedFlow<ProtocolResponse>()
    val responsesFlow: SharedFlow<ProtocolResponse> = _responsesFlow.asSharedFlow()
    val bootloaderMutex = Mutex()

    // One daemon thread owns all sending and reading. It runs while isConnected() holds and exits
    // once the status changes. A Thread can be started only once, so a later successful
    // tryConnect on the same manager starts a fresh thread running the same loop.
    private val communicationLoop: () -> Unit = {
        var lastStatusCheckTimestamp = System.currentTimeMillis()
        runBlocking {
            // Sends queued commands and reads incoming frames while connected
            while (isConnected()) {
                // Each pass handles at most one step for the queue head and then tries one read.
                // When the read returns no frame, the CANAL status is queried before the next
                // pass.
                checkCommandQueue()
                if (!read()) {
                    getCanalStatus()
                    lastStatusCheckTimestamp = System.currentTimeMillis()
                }
            }
            // Drains whatever is still queued after the loop ends, so no caller stays suspended on
            // a deferred that would otherwise never complete; BaseRequest entries are simply
            // dropped.
            while (true) {
                when (val pending = commandQueue.poll() ?: break) {
                    is Request.BaseRequest -> {}
                    is Request.CrCompletableRequest -> pending.deferred.complete(Request.Response.Expired)
                    is Request.WdCompletableRequest -> pending.deferred.complete(Request.Response.Expired)
                }
            }
        }
    }
    // Declared after communicationLoop because property initializers run in declaration order;
    // declared earlier, the lambda would still be null when this thread is built.
    private var communicationThread: Thread = thread(start = false, isDaemon = true, block = communicationLoop)

    // Wraps a message with its completion style: BaseRequest is fire-and-forget, while the two
    // completable kinds carry a deferred typed to the response their protocol can produce.
    sealed class Request(val message: ProtocolMessage) {
        class BaseRequest(message: ProtocolMessage) : Request(message)

        class CrCompletableRequest(
            message: ProtocolMessage.Cr,
            val deferred: CompletableDeferred<Response<ProtocolResponse.CrResponse>>
        ) : Request(message)

        class WdCompletableRequest(
            message: ProtocolMessage.Wd,
            val deferred: CompletableDeferred<Response<ProtocolResponse.WdResponse>>
        ) : Request(message)

        // The outcomes a completable request can end with: Sent when the message needs no
        // response, Received with the matching response, or Expired. isSuccess is true for every
        // Received, whatever its protocol.
        sealed class Response<out R : ProtocolResponse> {

            abstract val isSuccess: Boolean

            object Sent : Response<Nothing>() {
                override val isSuccess: Boolean
                    get() = true
            }

            class Received<R : ProtocolResponse>(val response: R) : Response<R>() {
                override val isSuccess: Boolean
                    get() = when (this.response) {
                        is ProtocolResponse.CrResponse -> true
                        is ProtocolResponse.WdResponse -> true
                    }
            }

            object Expired : Response<Nothing>() {
                override val isSuccess: Boolean
                    get() = false
            }
        }

    }

    // Carries the timing and state that the queue logic relies on. expireTimeStamp is fixed when
    // the message is prepared, so time spent waiting in the queue counts against the timeout. A Cr
    // message with a 3000 ms timeout prepared at time t expires at t+3000, whether those
    // milliseconds pass queued or in flight.
    sealed class ProtocolMessage(
        val protocol: Protocol,
        val submittedTimestamp: Long, // in ms
        val timeout: Long, // in ms
        var expireTimeStamp: Long, // in ms
        var status: Status,
        var sentTimeStamp: Long = 0, // in ms
    ) {
        enum class Status {
            QUEUED,
            IN_FLIGHT,
        }

        /**
         * Switching to IN_FLIGHT makes the next queue pass wait for a response instead of sending
         * again.
         */
        fun markSent() {
            sentTimeStamp = System.currentTimeMillis()
            status = Status.IN_FLIGHT
        }

        /**
         * Restarts the timeout from now. A 3000 ms message calling this at time t+2500 then
         * expires at t+5500 instead of t+3000.
         */
        fun markReceivingResponse() {
            expireTimeStamp = System.currentTimeMillis() + timeout
        }

        class Wd(
            val message: Command,
            submittedTimestamp: Long, // in ms
            timeout: Long, // in ms
            expireTimeStamp: Long, // in ms
            status: Status = Status.QUEUED,
            sentTimeStamp: Long = 0, // in ms
        ) : ProtocolMessage(Protocol.WD, submittedTimestamp, timeout, expireTimeStamp, status, sentTimeStamp) {
            override fun requiresResponse(): Boolean {
                // Decides whether the queue keeps the message after sending: false lets the next
                // pass remove it and complete it with Sent.
                return message.requiresResponse
            }

            /**
             * A WD response matches when its opc is one of the command's response opcodes. A null
             * list never matches, so such a command that needs a response waits until it expires.
             */
            override fun isResponse(response: ProtocolResponse): Boolean = when (response) {
                is ProtocolResponse.WdResponse -> message.responseOpcs?.contains(response.message.opc) ?: false
                is ProtocolResponse.CrResponse -> false
            }

            override fun toString(): String {
                return "Wd(command=$message), ${super.toString()}"
            }

            companion object {
                /**
                 * Takes the timeout from the command itself. The expiry uses a second clock read,
                 * so it can be a millisecond or so later than submittedTimestamp plus timeout.
                 */
                fun prepare(command: Command): Wd = Wd(
                    command,
                    System.currentTimeMillis(),
                    command.timeout,
                    System.currentTimeMillis() + command.timeout
                )
            }
        }

        class Cr(
            val message: CrMessage,
            submittedTimestamp: Long, // in ms
            timeout: Long, // in ms
            expireTimeStamp: Long, // in ms
            status: Status = Status.QUEUED,
            sentTimeStamp: Long = 0, // in ms
        ) : ProtocolMessage(Protocol.CR, submittedTimestamp, timeout, expireTimeStamp, status, sentTimeStamp) {
            override fun requiresResponse(): Boolean {
                // A CR message needs a response only when its opcode has a non-empty list of
                // accepted response opcodes; a null or empty list means it completes with Sent
                // after sending.
                return OpCode.getAcceptedResponse(message.frame.opCode)?.isNotEmpty() == true
            }

            /**
             * A CR response matches only if all three checks pass: UniqueId.isResponseTo accepts
             * the destination ids, the response opcode is in the accepted list, and the register
             * addresses are equal element by element (contentEquals, not reference equality).
             */
            override fun isResponse(response: ProtocolResponse): Boolean = when (response) {
                is ProtocolResponse.CrResponse -> {
                    if (!UniqueId.isResponseTo(response.message.frame.destUniqueId, message.frame.destUniqueId)) {
                        false
                    } else {
                        val acceptedResponse = OpCode.getAcceptedResponse(message.frame.opCode)
                        acceptedResponse?.contains(response.message.frame.opCode) == true && response.message.frame.regAddr.contentEquals(
                            message.frame.regAddr
                        )
                    }
                }

                is ProtocolResponse.WdResponse -> false
            }

            override fun toString(): String {
                return "Cr(crMessage=$message), ${super.toString()}"
            }

            companion object {
                private const val DEFAULT_TIMEOUT = 3000L

                /**
                 * When AppUtils.isMac() is true the timeout is 100 ms; otherwise it is
                 * DEFAULT_TIMEOUT, 3000 ms. The expiry is computed with the same choice.
                 */
                fun prepare(registerPayload: CrMessage): Cr = Cr(
                    registerPayload,
                    System.currentTimeMillis(),
                    if (AppUtils.isMac()) 100 else DEFAULT_TIMEOUT,
                    System.currentTimeMillis() + if (AppUtils.isMac()) 100 else DEFAULT_TIMEOUT
                )
            }
        }

        abstract fun requiresResponse(): Boolean

        abstract fun isResponse(response: ProtocolResponse): Boolean

        override fun toString(): String {
            return "ProtocolMessage(" +
                    "protocol=$protocol, " +
                    "submittedTimestamp=$submittedTimestamp, " +
                    "timeout=$timeout, " +
                    "expireTimeStamp=$expireTimeStamp, " +
                    "status=$status, " +
                    "sentTimeStamp=$sentTimeStamp" +
                    ")"
        }
    }

    // Wraps a decoded incoming message, tagged with the protocol it arrived on, so it can be
    // emitted on responsesFlow and matched against the queue head.
    sealed class ProtocolResponse(val protocol: Protocol) {
        class WdResponse(val message: WdMessage) : ProtocolResponse(Protocol.WD) {
            override fun toString(): String {
                return "WdResponse(message=$message)"
            }
        }

        class CrResponse(val message: CrMessage) : ProtocolResponse(Protocol.CR) {
            override fun toString(): String {
                return "CrResponse(message=$message)"
            }
        }
    }

    enum class Protocol {
        WD,
        CR
    }

    // The queue has no capacity limit, so offer does not block and does not reject the request.
    fun enqueue(request: Request) {
        synchronized(commandQueue) {
            commandQueue.offer(request)
        }
    }

    // Fire-and-forget: the caller gets no notice of whether the message was sent, answered or
    // expired.
    fun enqueueMessage(message: ProtocolMessage) {
        enqueue(Request.BaseRequest(message))
    }

    // Suspends until the communication thread completes the deferred with Sent, Received or
    // Expired. When the thread stops, for example after a disconnect, queued requests get Expired.
    suspend fun enqueueWdMessageSuspend(message: ProtocolMessage.Wd): Request.Response<ProtocolResponse.WdResponse> {
        val deferred = CompletableDeferred<Request.Response<ProtocolResponse.WdResponse>>()
        enqueue(Request.WdCompletableRequest(message, deferred))
        return deferred.await()
    }

    /**
     * Only returns null when a command was not acknowledged because it expired. Otherwise, when the
     * response comes in, returns the response as a Response.Received object.
     */
    suspend fun enqueueWdMessageSuspendWithResponse(
        message: ProtocolMessage.Wd,
        onCommandExpired: suspend (Request.Response.Expired) -> Unit = { }
    ): Request.Response.Received<ProtocolResponse.WdResponse>? {
        // The else branch is reached by Sent. A Wd command whose requiresResponse is false
        // completes with Sent, so passing it here throws a RuntimeException.
        return when (val result = enqueueWdMessageSuspend(message)) {
            is Request.Response.Received<ProtocolResponse.WdResponse> -> result
            is Request.Response.Expired -> {
                onCommandExpired(result)
                null
            }

            else -> throw RuntimeException("Received wrong response type: $result")
        }
    }

    // The CR counterpart of enqueueWdMessageSuspend; it also gets Expired when the communication
    // thread stops before the request is handled.
    suspend fun enqueueCrMessageSuspend(message: ProtocolMessage.Cr): Request.Response<ProtocolResponse.CrResponse> {
        val deferred = CompletableDeferred<Request.Response<ProtocolResponse.CrResponse>>()
        enqueue(Request.CrCompletableRequest(message, deferred))
        return deferred.await()
    }

    suspend fun enqueueCrMessageSuspendWithResponse(
        message: ProtocolMessage.Cr,
        onCommandExpired: suspend (Request.Response.Expired) -> Unit = { }
    ): Request.Response.Received<ProtocolResponse.CrResponse>? {
        // As in the WD variant, a CR message that needs no response completes with Sent and falls
        // through to the exception.
        return when (val result = enqueueCrMessageSuspend(message)) {
            is Request.Response.Received<ProtocolResponse.CrResponse> -> result
            is Request.Response.Expired -> {
                onCommandExpired(result)
                null
            }

            else -> throw RuntimeException("Received wrong response type: $result")
        }
    }

    /**
     * Processes the command at the head of the queue.
     * Returns 0 when a command was sent or removed from the queue,
     * 1 when the command at the head is in flight and still waiting for its response,
     * 2 when there is nothing to send or sending failed before the command expired.
     */
    internal suspend fun checkCommandQueue(): Int {
        // An empty queue means there is nothing to process, which reports the same code as an
        // empty peek.
        if (!shouldLoopOnCommandQueue()) {
            return 2
        }
        val takenCommand = commandQueue.peek()
        return if (takenCommand != null) {
            val message = takenCommand.message
            // Only the head is ever sent, and it leaves the queue only on a response, expiry or
            // the no-response case. At most one message is in flight at a time, and later requests
            // wait behind it.
            when (message.status) {
                ProtocolMessage.Status.QUEUED -> {
                    val messageSent = sendMessage(message)
                    // A failed send that has not yet expired leaves the message QUEUED, so the
                    // next pass tries it again. A Cr message prepared at t that fails at t+100 is
                    // retried on each pass until t+3000, then removed with Expired.
                    if (messageSent) {
                        0
                    } else {
                        if (System.currentTimeMillis() > message.expireTimeStamp) {
                            // Expired.
                            when (val expiredCommand = commandQueue.poll()) {
                                is Request.BaseRequest -> {}
                                is Request.CrCompletableRequest -> {
                                    expiredCommand.deferred.complete(Request.Response.Expired)
                                }

                                is Request.WdCompletableRequest -> {
                                    expiredCommand.deferred.complete(Request.Response.Expired)
                                }
                            }
                            0
                        } else {
                            2
                        }
                    }
                }

                ProtocolMessage.Status.IN_FLIGHT -> {
                    // Reaching IN_FLIGHT means every frame was handed to the client, so a message
                    // that needs no response is removed on the following pass and its caller gets
                    // Sent.
                    if (!message.requiresResponse()) {
                        FilteredCanComManagerLog.v("No response requested, removing: $message")
                        CanComManagerLog.v("No response requested, removing: $message")
                        when (val expiredCommand = commandQueue.poll()) {
                            is Request.BaseRequest -> {}
                            is Request.CrCompletableRequest -> {
                                expiredCommand.deferred.complete(Request.Response.Sent)
                            }

                            is Request.WdCompletableRequest -> {
                                expiredCommand.deferred.complete(Request.Response.Sent)
                            }
                        }
                        0
                    } else {
                        // While the head waits for its response, no other request is sent; code 1
                        // tells the caller that the queue is blocked on it.
                        if (System.currentTimeMillis() > message.expireTimeStamp) {
                            FilteredCanComManagerLog.v("Expired, removing: $message")
                            CanComManagerLog.v("Expired, removing: $message")
                            when (val expiredCommand = commandQueue.poll()) {
                                is Request.BaseRequest -> {}
                                is Request.CrCompletableRequest -> {
                                    expiredCommand.deferred.complete(Request.Response.Expired)
                                }

                                is Request.WdCompletableRequest -> {
                                    expiredCommand.deferred.complete(Request.Response.Expired)
                                }
                            }
                            0
                        } else {
                            1
                        }
                    }
                }
            }
        } else {
            2
        }
    }

    private fun shouldLoopOnCommandQueue(): Boolean = commandQueue.size > 0

    // markSent runs only when the send succeeded. On failure the status stays QUEUED and
    // sentTimeStamp stays as it was.
    private suspend fun sendMessage(thisRequest: ProtocolMessage): Boolean {
        FilteredCanComManagerLog.v("Sending: $thisRequest")
        return when (thisRequest) {
            is ProtocolMessage.Wd -> {
                sendWdMessage(thisRequest).also {
                    if (it) {
                        FilteredCanComManagerLog.v("Sent: $thisRequest")
                        thisRequest.markSent()
                    } else {
                        FilteredCanComManagerLog.v("Send FAILURE: $thisRequest")
                    }
                }
            }

            is ProtocolMessage.Cr -> {
                sendCrMessage(thisRequest).also {
                    if (it) {
                        FilteredCanComManagerLog.v("Sent: $thisRequest")
                        thisRequest.markSent()
                    } else {
                        FilteredCanComManagerLog.v("Send FAILURE: $thisRequest")
                    }
                }
            }
        }
    }

    private suspend fun sendWdMessage(thisRequest: ProtocolMessage.Wd): Boolean {
        val command = thisRequest.message
        // The command's payload, destination, service and opcode are encoded into a WdMessage,
        // which is then split into CAN frames.
        val message = WdProtocol.encode(
            data = command.payload,
            dst = command.dst,
            srv = command.srv,
            opc = command.opc
        )
        CanComManagerLog.v("Sending: $message")
        var allChunksSent = true
        // Every frame is attempted even after one fails, and any failure fails the whole message.
        // Because the message then stays QUEUED, the next attempt encodes it again and resends all
        // frames from the first.
        asOutCanFrames(message).forEach {
            if (!client.sendPayload(it)) {
                allChunksSent = false
            }
        }
        if (allChunksSent) {
            CanComManagerLog.d("Sent: ${thisRequest.message}")
        } else {
            CanComManagerLog.d("Send FAILURE: ${thisRequest.message}")
        }
        return allChunksSent
    }

    private suspend fun sendCrMessage(thisRequest: ProtocolMessage.Cr): Boolean {
        CanComManagerLog.v("Sending: $thisRequest")
        // A CR message always fits in one frame, so a single sendPayload result decides success.
        val sent = client.sendPayload(thisRequest.message.asCanFrame())
        if (sent) {
            CanComManagerLog.d("Sent: ${thisRequest.message}")
        } else {
            CanComManagerLog.d("Send FAILURE: ${thisRequest.message}")
        }
        return sent
    }

    /**
     * Reads one incoming frame and handles it, then returns true.
     * Returns false when no frame was read.
     */
    internal suspend fun read(): Boolean {
        // A null result means no frame was available and nothing further happens. How long
        // client.read waits for a frame is up to the transport client.
        val result = client.read()
        return if (result == null) {
            false
        } else {
            onCanFrameReceived(result)
            true
        }
    }

    // The WD filter is checked first, so a CAN id matching both filters is treated as WD. A frame
    // matching neither is logged and dropped.
    private suspend fun onCanFrameReceived(canFrame: CanFrame) {
        if (wdInCanIdFilter.matches(canFrame.canId)) {
            onWdPayloadReceived(canFrame)
            return
        }
        if (crInCanIdFilter.matches(canFrame.canId)) {
            onCrPayloadReceived(canFrame)
            return
        }
        CanComManagerLog.e("Received a frame with an unrecognized canId: ${canFrame.canId} and payload ${canFrame.getValue().toStringHexValues()}")
    }

    private suspend fun onResponseReceived(response: ProtocolResponse) {
        _responsesFlow.emit(response)
        // Every decoded response is emitted before matching, even one that matches nothing. Only
        // the queue head is compared, so a response that would match a later request does not
        // complete it.
        val expectingCommand = commandQueue.peek()?.message?.isResponse(response) ?: false
        if (expectingCommand) {
            FilteredCanComManagerLog.v("Response: $response")
            CanComManagerLog.v("Received message was at top of commands queue, removing")
            val expiredCommand = commandQueue.poll()
            when (expiredCommand) {
                is Request.BaseRequest -> {}
                is Request.CrCompletableRequest -> {
                    // The cast holds: a CrCompletableRequest carries a Cr message, and
                    // Cr.isResponse returns false for WD responses. The same reasoning covers the
                    // WD branch.
                    assert(response is ProtocolResponse.CrResponse)
                    expiredCommand.deferred.complete(Request.Response.Received(response as ProtocolResponse.CrResponse))
                }

                is Request.WdCompletableRequest -> {
                    assert(response is ProtocolResponse.WdResponse)
                    expiredCommand.deferred.complete(Request.Response.Received(response as ProtocolResponse.WdResponse))
                }
            }
        }
    }

    private suspend fun onWdPayloadReceived(canFrame: CanFrame) {
        // One frame can yield zero, one or several results, and each valid message is passed on in
        // the order returned.
        wdProtocol.addRawPayload(canFrame.getValue()).forEach { result ->
            CanComManagerLog.v("Received: $result")
            when (result) {
                is WdProtocol.Result.InvalidMessage -> {
                    CanComManagerLog.v("Received an invalid WD message")
                }

                is WdProtocol.Result.MessageAvailable -> {
                    CanComManagerLog.d("Received a valid WD message: ${result.message}")
                    val response = ProtocolResponse.WdResponse(result.message)
                    onResponseReceived(response)
                }
            }
        }
    }

    private suspend fun onCrPayloadReceived(canFrame: CanFrame) {
        // A frame the decoder cannot parse gives null and is only logged; it reaches neither
        // responsesFlow nor the queue.
        val crMessage: CrMessage? = crProtocol.decode(canFrame)
        CanComManagerLog.v("Received: $crMessage")
        if (crMessage != null) {
            CanComManagerLog.d("Received a valid CR message: $crMessage")
            onResponseReceived(ProtocolResponse.CrResponse(crMessage))
        } else {
            CanComManagerLog.v("Received an invalid CR message")
        }
    }

    // Frames follow packet order and then chunk order within each packet, and they all share the
    // CAN id chosen from the message's service.
    private fun asOutCanFrames(message: WdMessage): List<CanFrame> {
        val canId = canIdResolver(message)
        return message.packets.flatMap {
            it.chunks.map { chunk ->
                CanFrame(canId, chunk.rawData)
            }
        }
    }

    companion object {
        /**
         * The fixed outgoing id for WD traffic, used for every service except the bootloader
         * service.
         */
        private val wdOutCanId: CanbusClient.CanId =
            CanbusClient.CanId(id = 0x7E1L, type = CanbusClient.CanId.Type.STANDARD)
        /**
         * The outgoing id used instead when the message's service equals the bootloader service.
         */
        private val wdOutBootloaderCanId: CanbusClient.CanId =
            CanbusClient.CanId(id = 0x11L, type = CanbusClient.CanId.Type.STANDARD)

        // Accepts frames from both the application and the bootloader
        private val wdInCanIdFilter: CanbusClient.CanIdFilter =
            object : CanbusClient.CanIdFilter {
                private val expectedCanId: CanbusClient.CanId =
                    CanbusClient.CanId(id = 0x7E0L, type = CanbusClient.CanId.Type.STANDARD)
                private val expectedBootloaderCanId = CanbusClient.CanId(
                    id = 0x10L,
                    type = CanbusClient.CanId.Type.STANDARD
                )

                override fun matches(canId: CanbusClient.CanId): Boolean {
                    // A frame is accepted when its CanId equals either expected id.
                    return canId == expectedCanId || canId == expectedBootloaderCanId
                }
            }

        /**
         * The CR identity, built from DeviceType.GENERIC and 12. The matching outgoing CAN id
         * below is that identity's canId, sent as an extended id.
         */
        val crOutUniqueId: UniqueId = UniqueId(DeviceType.GENERIC, 12)
        val crOutCanId: CanId = CanbusClient.CanId(
            id = crOutUniqueId.canId,
            type = CanbusClient.CanId.Type.EXTENDED
        )
        /**
         * Deciding which incoming ids count as CR traffic is left to UniqueId's shared filter.
         */
        val crInCanIdFilter: CanIdFilter = UniqueId.crCanIdFilter
    }

    private fun canIdResolver(message: WdMessage): CanbusClient.CanId {
        // Chooses the outgoing id by service: a WdMessage whose srv equals Srv.Bootloader.srv goes
        // out on the bootloader id, and any other srv uses the standard WD id.
        return if (message.srv == Srv.Bootloader.srv) wdOutBootloaderCanId else wdOutCanId
    }

}
