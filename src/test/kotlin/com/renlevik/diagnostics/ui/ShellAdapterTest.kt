/*
 * Drives ConnectViewModel and MenuViewModel against the adapter simulation, where ED000001 is
 * plugged in. The view models launch their work in a TestViewModelScope, and settle blocks until
 * those coroutines finish before the test reads their state. Connecting yields the
 * CanCommunicationManager that the menu view model then disconnects. connectViewModel is shared
 * with ShellSessionTest.
 */
package com.renlevik.diagnostics.ui

import com.renlevik.diagnostics.data.BackendStandIn
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.database.prefs.PrefsModule
import com.renlevik.diagnostics.ui.connect.ConnectViewModel
import com.renlevik.diagnostics.ui.connect.ConnectViewModel.ConnectResult
import com.renlevik.diagnostics.ui.menu.MenuViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The scope the view models launch their requests in; settle waits until they are done. */
internal class TestViewModelScope(private val job: Job = Job()) : CoroutineScope by CoroutineScope(job) {
    /**
     * Joins the children present at the call; a coroutine launched after this snapshot is taken is
     * not awaited.
     */
    fun settle() = runBlocking { job.children.toList().joinAll() }
}

/**
 * Each call builds the view model with a fresh AuthRepository and a repository from PrefsModule,
 * in the given scope.
 */
internal fun connectViewModel(scope: CoroutineScope) =
    ConnectViewModel(PrefsModule.providePrefsRepository(), AuthRepository(), scope)

/**
 * Connect and menu view models on the adapter stand-in (adapter ED000001 is plugged in).
 */
class ShellAdapterTest {
    private val standIn = BackendStandIn
    private val scope = TestViewModelScope()

    @Test
    fun `a blank serial is invalid, the plugged adapter connects and its serial is kept, the menu disconnects it`() {
        // A serial of only a space is expected to be rejected as Invalid.
        val vm = connectViewModel(scope).apply { serialNumber = " "; doConnect() }
        scope.settle()
        assertTrue(vm.connectState is ConnectResult.Invalid)

        vm.serialNumber = "ED000001"
        vm.doConnect()
        scope.settle()
        // The Success state carries the manager that the menu view model must use.
        val manager = (vm.connectState as ConnectResult.Success).canCommunicationManager
        val menu = MenuViewModel(manager, PrefsModule.providePrefsRepository(), AuthRepository(), scope)
        // loadSerialNumber is a suspend function, so it is called directly under runBlocking
        // instead of inside the scope.
        runBlocking { menu.loadSerialNumber() }
        menu.doDisconnect()
        scope.settle()
        assertEquals("ED000001", menu.serialNumber)
        // The disconnect must finish as Success(true), and the manager must then report that it is
        // not connected.
        assertEquals(true, (menu.doDisconnectState.value?.result as RepositoryResult.Success).data)
        assertFalse(manager.isConnected())
    }
}
