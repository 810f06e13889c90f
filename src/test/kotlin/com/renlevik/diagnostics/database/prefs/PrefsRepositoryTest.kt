/*
 * Checks that preferences written through one PrefsRepository can be read through another one
 * taken from PrefsModule, covering credentials, report data and language, and that cleared
 * credentials read as null. The store is the same one that the login tests read and write.
 */
package com.renlevik.diagnostics.database.prefs

import com.renlevik.diagnostics.database.prefs.domain.Language
import com.renlevik.diagnostics.database.prefs.domain.LoginCredentials
import com.renlevik.diagnostics.database.prefs.domain.ReportUserData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class PrefsRepositoryTest {
    private val prefs = PrefsModule.providePrefsRepository()

    @Test
    fun storedValuesReadBackThroughANewRepository() = runBlocking {
        prefs.setLoginCredentials(LoginCredentials("mechanic@shop.example", "secret"))
        prefs.setReportUserData(ReportUserData("Shop", "Main St 1", "555", "shop@example.com", "shop.example"))
        prefs.setLanguage(Language(Language.Locale.IT))

        // Reading through a separately obtained repository shows the values did not stay only in
        // the writer.
        val other = PrefsModule.providePrefsRepository()
        assertEquals("secret", other.getLoginCredentials()?.password)
        assertEquals("Main St 1", other.getReportUserData()?.address)
        // getLanguageFlow takes the default to use when nothing is stored, so its first emission
        // being IT proves the stored value won.
        assertEquals(Language.Locale.IT, other.getLanguageFlow(Language.Default()).first().locale)
    }

    @Test
    fun clearedCredentialsReadAsNull() = runBlocking {
        prefs.setLoginCredentials(LoginCredentials("a@b.example", "pw"))
        prefs.clearLoginCredentials()
        assertNull(prefs.getLoginCredentials())
    }
}
