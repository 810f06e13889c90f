/*
 * Exercises AuthRepository against the backend that BackendStandIn serves. The tests cover logging
 * in with the seeded manufacturer account, a call made with a token the backend never issued, a
 * password change followed by logout, and the app-version check. Each suspend call runs under
 * runBlocking, and its RepositoryResult is cast straight to Success or Error, so an unexpected
 * variant fails with a ClassCastException. The tests share the stored credentials, AuthProvider's
 * token and the accessDenied counter that BackendStandIn registers as NetworkDataSource's
 * onAccessDenied hook, so they compare counts before and after a call.
 */
package com.renlevik.diagnostics.data

import com.renlevik.diagnostics.data.BackendStandIn.MAKER
import com.renlevik.diagnostics.data.BackendStandIn.MAKER_PASSWORD
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.data.source.auth.AuthProvider
import com.renlevik.diagnostics.database.prefs.PrefsModule
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AuthRepositoryTest {
    /**
     * Reading BackendStandIn initializes the object, which starts the server and points the app at
     * it before any repository call is made.
     */
    private val standIn = BackendStandIn
    private val auth = AuthRepository()

    @Test
    fun logInWithTheSeededUserThenWithAWrongPassword() = runBlocking {
        // A successful login is expected to store the username in the prefs repository, which is
        // checked two lines below.
        val user = (auth.doLogin(MAKER, MAKER_PASSWORD) as RepositoryResult.Success).data.user
        assertEquals(UserModel.AccessLevel.MANUFACTURER, user.accessLevel)
        assertEquals(1L, user.manufacturer?.id)
        assertEquals(MAKER, PrefsModule.providePrefsRepository().getLoginCredentials()?.username)

        // A wrong password must come back as an Error whose description is AccessDenied, not as a
        // Success.
        val wrong = auth.doLogin(MAKER, "not-the-password") as RepositoryResult.Error
        assertTrue(wrong.description is ErrorDescription.AccessDenied)
    }

    @Test
    fun aCallWithAnUnknownTokenEndsInOnAccessDenied() = runBlocking {
        // Stores a token the backend never issued, so the next authenticated call is refused.
        AuthProvider.persistAuthInfo(MAKER, MAKER_PASSWORD, "unknown-token")
        // The counter is read first instead of being assumed zero, because other tests in the same
        // JVM also fire the hook.
        val before = standIn.accessDenied.get()
        val result = auth.getLoggedUser() as RepositoryResult.Error
        assertTrue(result.description is ErrorDescription.AccessDenied)
        assertEquals(before + 1, standIn.accessDenied.get())
    }

    @Test
    fun aWrongOldPasswordIsRefusedWithoutAccessDeniedAndLogoutForgetsTheToken() = runBlocking {
        auth.doLogin("service@renlevik.example", "service-pass")
        val before = standIn.accessDenied.get()
        // A wrong old password is expected as a Message error with code WRONG_PASSWORD, and the
        // unchanged counter shows that the onAccessDenied hook did not fire.
        val refused = auth.changePassword("wrong", "new-pass") as RepositoryResult.Error
        assertEquals("WRONG_PASSWORD", (refused.description as ErrorDescription.Message).errorResponse.code)
        assertEquals(before, standIn.accessDenied.get())

        assertTrue(auth.changePassword("service-pass", "new-pass") is RepositoryResult.Success)
        assertEquals("new-pass", PrefsModule.providePrefsRepository().getLoginCredentials()?.password)
        // Puts the original password back so later tests in this JVM can still log in as this
        // user; the result is not checked.
        auth.changePassword("new-pass", "service-pass")

        auth.doLogout()
        assertNull(AuthProvider.getToken())
    }

    @Test
    fun theCurrentAppVersionIsLatest() = runBlocking {
        val version = (auth.checkAppVersion() as RepositoryResult.Success).data
        assertTrue(version.isLatest && !version.isDeprecated)
    }
}
