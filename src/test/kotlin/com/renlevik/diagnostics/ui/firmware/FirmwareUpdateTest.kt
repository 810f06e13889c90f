/*
 * Drives the firmware view models over the simulated adapter and the backend. It covers discovery
 * of motor and battery, the firmware state each reports, an update that fails when the device
 * falls silent, and a full motor update with chosen parameters. Each test opens its own
 * CanCommunicationManager through connected and disconnects in a finally block; discover and
 * firmwareState wrap the view models and wait with eventually. Order 3 installs the served
 * software, configuration and parameters on the simulated motor, after which order 1's
 * expectations of one-revision-behind versions would no longer hold. Order 2 runs over
 * SilencingClient, which drops all replies once a chosen bootloader request has been sent.
 */
package com.renlevik.diagnostics.ui.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.DeviceConnection
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.diagnostics.communication.transport.TransportClient
import com.renlevik.diagnostics.communication.wdprotocol.models.ChainResult
import com.renlevik.diagnostics.communication.wdprotocol.models.Packet
import com.renlevik.diagnostics.data.BackendStandIn
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryHelper
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.discovery.DiscoveryState
import com.renlevik.diagnostics.discovery.DiscoveryType
import com.renlevik.diagnostics.discovery.DiscoveryViewModel
import com.renlevik.diagnostics.firmware.FirmwareUpdater
import com.renlevik.diagnostics.firmware.WriteHelper
import com.renlevik.diagnostics.i18n.EnStrings
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.FirmwareUpdateSpecs
import com.renlevik.diagnostics.ui.firmware.FirmwareViewModel.State
import com.renlevik.diagnostics.ui.firmware.params.FirmwareParamsViewModel
import com.renlevik.diagnostics.ui.firmware.running.FirmwareRunningViewModel
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder

/**
 * The update flow over both stand-ins: the bus of stubs/usb2can (bus.json) and the backend of stubs/server
 * (seed.json). Ordered, because the last one changes what the simulated motor runs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class FirmwareUpdateTest {

    /**
     * Set before each test from a fresh login and used for the parameter level in order 3.
     */
    private lateinit var user: UserModel

    @BeforeEach
    fun logIn() = runBlocking {
        // Touching the server initializes BackendStandIn before the login is sent.
        BackendStandIn.server
        user = (AuthRepository().doLogin(BackendStandIn.MAKER, BackendStandIn.MAKER_PASSWORD) as RepositoryResult.Success).data.user
    }

    @Test
    @Order(1)
    fun discoveryFindsMotorAndBatteryWithInstalledAndLatestVersions() = connected { manager ->
        val (motor, battery) = discover(manager)
        // discover returns the motor first and the battery second.
        assertEquals("M0000001" to "B0000001", motor.deviceSerial to battery.deviceSerial)

        val motorState = firmwareState(manager, motor) as State.NonBrickedSuccess
        // The motor is expected one revision behind what is served, software 0100 against 0101 and
        // configuration 01 against 02, so both updates are flagged.
        assertEquals("SW020100010100" to "SW020100010101", motorState.installedSw.codeWithRevisionString to motorState.availableSw.swWithVersion)
        assertEquals("CM020101" to "CM020102", motorState.installedCm.codeWithRevisionString to motorState.availableCm.cmWithVersion)
        assertTrue(motorState.swUpdateNeeded && motorState.cmUpdateNeeded)
        assertEquals("City 28", motorState.manufacturerModel?.name)

        val batteryState = firmwareState(manager, battery) as State.NonBrickedSuccess
        assertEquals("SW040100010200" to "SW040100010200", batteryState.installedSw.codeWithRevisionString to batteryState.availableSw.swWithVersion)
        assertEquals("CM040101" to "CM040101", batteryState.installedCm.codeWithRevisionString to batteryState.availableCm.cmWithVersion)
        assertTrue(!batteryState.swUpdateNeeded && !batteryState.cmUpdateNeeded)
        // The motor's model resolves from the backend to City 28, while the battery has no
        // manufacturer model.
        assertNull(batteryState.manufacturerModel)

        // Devices chosen in quick succession: the last choice decides the state, though the motor's load ends last.
        val quick = coroutineScope { FirmwareViewModel(manager, this).apply { listOf(battery, motor, battery).forEach(::load) } }
        assertEquals(battery, quick.selectedDevice)
        assertEquals("SW040100010200", (quick.uiState as State.NonBrickedSuccess).installedSw.codeWithRevisionString)
    }

    @Test
    @Order(2)
    fun aDeviceThatStopsAnsweringEndsInTheFailureWithItsReason() {
        // Replies stop after the upload setup request, so the update stalls at that step.
        val link = SilencingClient(silenceAfterOpc = UPLOAD_SETUP)
        connected(link) { manager ->
            val motor = discover(manager).first
            val state = firmwareState(manager, motor) as State.NonBrickedSuccess
            val running = FirmwareRunningViewModel(manager, this, FirmwareUpdateSpecs.SwOnly(motor, state.installedSw, state.availableSw))
            running.startUpdate()
            var upload: WriteHelper.Writing.SwUpdate? = null
            // Keeps the latest SwUpdate step while waiting for Failure, because once Failure is
            // reached the Writing step and its status flow are no longer reachable from uiState.
            val failure = eventually {
                swUpdate(running)?.let { upload = it }
                running.uiState as? FirmwareRunningViewModel.State.Failure
            }
            val reason = failure.reason as FirmwareRunningViewModel.State.Failure.Reason.CommunicationWithDeviceFailed
            assertEquals(Device.BIKE_MOTOR, reason.device)
            // The status flow's replay cache holds the last status emitted before the failure,
            // which must be the upload setup timeout.
            val lastStatus = upload?.status?.replayCache?.lastOrNull()
            assertTrue(lastStatus is FirmwareUpdater.Status.UploadSetupTimeout, "last status $lastStatus")
        }
    }

    @Test
    @Order(3)
    fun theMotorTakesTheChosenParametersAndTheServedImage() = connected { manager ->
        val motor = discover(manager).first
        val before = firmwareState(manager, motor) as State.NonBrickedSuccess
        // The newer software is passed only when an update is needed, otherwise null; the
        // configuration and the model are always passed.
        val specs = Configuration.FirmwareParamsArgs.Specs(
            motor, before.installedSw, before.availableSw.takeIf { before.swUpdateNeeded },
            before.installedCm, before.availableCm, before.manufacturerModel!!,
        )
        val params = FirmwareParamsViewModel(manager, this, mutableStateOf(EnStrings), specs, user.fwParamsLevel)
        params.loadData()
        // Inputs are set only after the parameters have loaded into Content.
        eventually { params.uiState as? FirmwareParamsViewModel.State.Content }
        // 1.5 for parameter 29 is later read back from the motor itself.
        params.setCurrentParam29Input("1.5")
        params.setCurrentParam11Input("25")
        params.setCurrentParam33Input("1000")
        params.validatedParamsAndUpdate()
        // The cast right after validatedParamsAndUpdate expects the ValidationDone state to be set
        // without waiting.
        val chosen = params.uiState as FirmwareParamsViewModel.State.ValidationDone

        val running = FirmwareRunningViewModel(
            manager, this,
            FirmwareUpdateSpecs.MotorWithParams(
                chosen.selectedDevice, specs.installedSw, specs.latestSw, specs.installedCm, specs.latestCm, chosen.writeParams,
            )
        )
        running.startUpdate()
        // Records each distinct upload percentage seen while polling.
        val progress = mutableListOf<Int>()
        eventually {
            (swUpdate(running)?.status?.replayCache?.lastOrNull() as? FirmwareUpdater.Status.UploadingData)
                ?.progressPercentage?.let { if (progress.lastOrNull() != it) progress += it }
            running.uiState.takeIf { it is FirmwareRunningViewModel.State.Success || it is FirmwareRunningViewModel.State.Failure }
        }
        assertEquals(FirmwareRunningViewModel.State.Success, running.uiState)
        // The percentages must never go down, for example 10, 40, 100 passes while 10, 40, 30
        // fails.
        assertTrue(progress.isNotEmpty() && progress == progress.sorted(), "progress $progress")

        val after = firmwareState(manager, motor) as State.NonBrickedSuccess
        // After the update, what was available is now installed, and the motor keeps its
        // manufacturer model.
        assertEquals(before.availableSw.swWithVersion, after.installedSw.codeWithRevisionString)
        assertEquals(before.availableCm.cmWithVersion, after.installedCm.codeWithRevisionString)
        assertEquals(before.manufacturerModel?.id, after.manufacturerModel?.id)
        // Reads the firmware parameters straight from the motor's node to confirm that 29 was
        // written.
        assertEquals(1.5f, FwParamsHelper(manager).readFwParams(motor.device.nodeId)?.getParamById(29)?.paramValue)
    }

    /**
     * Returns the current step only while writing and only when it is a software upload; otherwise
     * null.
     */
    private fun swUpdate(running: FirmwareRunningViewModel) =
        (running.uiState as? FirmwareRunningViewModel.State.Writing)?.step as? WriteHelper.Writing.SwUpdate

    private suspend fun CoroutineScope.discover(manager: CanCommunicationManager): Pair<DiscoveryResult, DiscoveryResult> {
        val discovery = DiscoveryViewModel(manager, this, DiscoveryHelper.ALL_MIDMOTOR_DEVICES)
        discovery.runDiscovery(DiscoveryType.NORMAL)
        val found = eventually {
            // Waits until discovery is DONE with at least one device, so an empty intermediate
            // list is never taken.
            discovery.discoveredDevicesFlow.value.takeIf { discovery.discoveryStateFlow.value == DiscoveryState.DONE && it.isNotEmpty() }
        }
        // Exactly two devices, in the order motor then battery.
        assertEquals(listOf(Device.BIKE_MOTOR, Device.BIKE_BATTERY), found.map { it.device })
        return found[0] to found[1]
    }

    private suspend fun CoroutineScope.firmwareState(manager: CanCommunicationManager, device: DiscoveryResult): State {
        val firmware = FirmwareViewModel(manager, this)
        firmware.load(device)
        // Waits past Idle and Loading to whichever final state the load reaches.
        return eventually { firmware.uiState.takeUnless { it == State.Idle || it == State.Loading } }
    }

    /**
     * Samples read at once and then every 10 ms; withTimeout throws after 60 s if read still
     * returns null. read is not a suspend function, so it can only observe state.
     */
    private suspend fun <T : Any> eventually(read: () -> T?): T = withTimeout(60_000) {
        var value = read()
        while (value == null) {
            delay(10)
            value = read()
        }
        value
    }

    /**
     * The factory lambda always returns this one link, by default a fresh CanbusClient.
     */
    private fun connected(
        link: TransportClient<CanbusClient.CanFrame, CanbusClient.CanConfig> = CanbusClient(),
        block: suspend CoroutineScope.(CanCommunicationManager) -> Unit,
    ) = runBlocking {
        val manager = CanCommunicationManager(DeviceConnection(CanbusClient.CanConfig("ED000001", "500"))) { link }
        // Fails the test at once if the adapter does not connect.
        assertTrue(manager.requestConnect())
        try {
            block(manager)
        } finally {
            // Disconnecting in finally keeps a failed test from leaving the adapter open for the
            // next one.
            manager.requestDisconnect()
        }
    }

    /** The adapter link to a device that answers until it has been sent a bootloader request with this opc. */
    private class SilencingClient(
        private val silenceAfterOpc: Byte,
        private val link: CanbusClient = CanbusClient(),
    ) : TransportClient<CanbusClient.CanFrame, CanbusClient.CanConfig> by link {
        /**
         * Collects the chunks of one bootloader message across frames, and is replaced by a new
         * Packet when a chain finishes.
         */
        private var packet = Packet()

        /**
         * Volatile, because sendPayload and read can run on different threads.
         */
        @Volatile
        private var silent = false

        override suspend fun sendPayload(payload: CanbusClient.CanFrame): Boolean {
            // Only frames on the bootloader CAN id are collected; any ChainResult other than
            // NOT_DONE ends the current packet.
            if (payload.canId.id == BOOTLOADER_CAN_ID && packet.addRawChunkPayload(payload.getValue()) != ChainResult.NOT_DONE) {
                // Once set, silent stays true for the life of this client.
                if (packet.opc == silenceAfterOpc) silent = true
                packet = Packet()
            }
            // The frame is still forwarded, so the device receives the request; only its replies
            // are dropped.
            return link.sendPayload(payload)
        }

        /**
         * Frames are still consumed from the link but are returned as null once the client is
         * silent.
         */
        override suspend fun read(): CanbusClient.CanFrame? = link.read()?.takeUnless { silent }
    }

    private companion object {
        const val BOOTLOADER_CAN_ID = 0x11L
        const val UPLOAD_SETUP: Byte = 0x04
    }
}
