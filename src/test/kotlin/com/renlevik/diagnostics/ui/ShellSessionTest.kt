/*
 * Drives the login, splash, change-password and logout view models against the backend, each test
 * with its own TestViewModelScope and a settle after every action. Tests that log in or change the
 * maker's password share the backend's state and the stored credentials with the other test
 * classes. The password test therefore always restores MAKER_PASSWORD.
 */
package com.renlevik.diagnostics.ui

import com.renlevik.diagnostics.data.BackendStandIn
import com.renlevik.diagnostics.data.BackendStandIn.MAKER
import com.renlevik.diagnostics.data.BackendStandIn.MAKER_PASSWORD
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.data.source.auth.AuthProvider
import com.renlevik.diagnostics.database.prefs.PrefsModule
import com.renlevik.diagnostics.ui.change_password.ChangePasswordViewModel
import com.renlevik.diagnostics.ui.login.LoginViewModel
import com.renlevik.diagnostics.ui.splash.SplashViewModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * The login, splash and password screens' view models on the backend stand-in.
 */
class ShellSessionTest {
    private val standIn = BackendStandIn
    private val prefs = PrefsModule.providePrefsRepository()
    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * scope.
     */
    private val scope = TestViewModelScope()

    @Test
    fun `an empty field sends nothing, a wrong password is refused, the right one logs in`() {
        // Only the username is set, so doLogin is expected to flag emptyFieldError and send no
        // request, which leaves loginState null.
        val vm = LoginViewModel(AuthRepository(), scope).apply { username = MAKER; doLogin() }
        scope.settle()
        assertTrue(vm.emptyFieldError)
        assertNull(vm.loginState.value)

        vm.password = "not-the-password"
        vm.doLogin()
        scope.settle()
        // A wrong password reaches the backend and comes back as AccessDenied in loginState.
        val refused = vm.loginState.value?.result as RepositoryResult.Error
        assertTrue(refused.description is ErrorDescription.AccessDenied)

        vm.password = MAKER_PASSWORD
        vm.doLogin()
        scope.settle()
        assertEquals(MAKER, (vm.loginState.value?.result as RepositoryResult.Success).data.user.email)
    }

    @Test
    fun `the splash logs in with the stored credentials, and shows login without them`() {
        // Logging in beforehand stores the credentials that SplashViewModel uses to log in again.
        runBlocking { AuthRepository().doLogin(MAKER, MAKER_PASSWORD) }
        val next = SplashViewModel(prefs, AuthRepository(), scope).apply { start() }
        scope.settle()
        // With stored credentials, the splash finishes Ready with ConnectArgs whose session holds
        // the maker's user.
        val connect = (next.state as SplashViewModel.State.Ready).configuration as Configuration.ConnectArgs
        assertEquals(MAKER, connect.session.loginModel.user.email)

        // Logout clears the stored credentials, so a new splash has to fall back to LoginArgs.
        runBlocking { AuthRepository().doLogout() }
        val login = SplashViewModel(prefs, AuthRepository(), scope).apply { start() }
        scope.settle()
        assertEquals(Configuration.LoginArgs, (login.state as SplashViewModel.State.Ready).configuration)
    }

    @Test
    fun `a mismatched confirmation is refused, a matching one changes the stored password`() {
        runBlocking { AuthRepository().doLogin(MAKER, MAKER_PASSWORD) }
        val vm = ChangePasswordViewModel(AuthRepository(), scope).apply {
            oldPassword = MAKER_PASSWORD
            newPassword = "changed-pass"
            // The confirmation differs from the new password by one character, so noMatchError is
            // set and nothing is sent.
            newPasswordConfirm = "changed-pas"
            doChangePassword()
        }
        scope.settle()
        assertTrue(vm.noMatchError)
        assertNull(vm.changePasswordState.value)
        // The finally block restores the original password even if an assertion fails, because
        // other tests log in with MAKER_PASSWORD.
        try {
            vm.newPasswordConfirm = "changed-pass"
            vm.doChangePassword()
            scope.settle()
            assertTrue(vm.changePasswordState.value?.result is RepositoryResult.Success)
            assertEquals("changed-pass", runBlocking { prefs.getLoginCredentials() }?.password)
        } finally {
            runBlocking { AuthRepository().changePassword("changed-pass", MAKER_PASSWORD) }
        }
    }

    @Test
    fun `logging out forgets the token and the credentials`() {
        runBlocking { AuthRepository().doLogin(MAKER, MAKER_PASSWORD) }
        // Logout through ConnectViewModel must clear both AuthProvider's token and the stored
        // credentials.
        val vm = connectViewModel(scope).apply { doLogout() }
        scope.settle()
        assertTrue(vm.doLogoutState.value?.result is RepositoryResult.Success)
        assertNull(runBlocking { AuthProvider.getToken() })
        assertNull(runBlocking { prefs.getLoginCredentials() })
    }
}
