package com.renlevik.diagnostics.ui

import com.renlevik.diagnostics.data.BackendStandIn
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.database.prefs.PrefsModule
import com.renlevik.diagnostics.ui.connect.ConnectViewModel
import com.renlevik.diagnostics.ui.connect.ConnectViewModel.ConnectResult
import com.renlevik.diagnostics.ui.menu.MenuViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

internal fun connectViewModel(scope: CoroutineScope) =
    ConnectViewModel(PrefsModule.providePrefsRepository(), AuthRepository(), scope)

/**
 * Connect and menu view models on the adapter stand-in (adapter ED000001 is plugged in).
 */
class ShellAdapterTest {
    private val standIn = BackendStandIn

    @Test
    fun `a blank serial is invalid; the plugged adapter connects, its serial is kept, the menu disconnects it`() {
        val vm = runBlocking { connectViewModel(this).apply { serialNumber = " "; doConnect() } }
        assertTrue(vm.connectState is ConnectResult.Invalid)

        runBlocking { vm.serialNumber = "ED000001"; vm.doConnect() }
        val manager = (vm.connectState as ConnectResult.Success).canCommunicationManager
        val menu = runBlocking {
            MenuViewModel(manager, PrefsModule.providePrefsRepository(), AuthRepository(), this).apply {
                loadSerialNumber()
                doDisconnect()
            }
        }
        assertEquals("ED000001", menu.serialNumber)
        assertEquals(true, (menu.doDisconnectState.value?.result as RepositoryResult.Success).data)
        assertFalse(manager.isConnected())
    }
}
