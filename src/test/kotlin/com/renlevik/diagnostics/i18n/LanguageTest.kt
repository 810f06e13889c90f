/*
 * Checks that a language persisted through one LanguageViewModel reaches a second one's
 * languageFlow and, rendered in Compose, selects the matching strings table.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.ui.ImageComposeScene
import com.renlevik.diagnostics.database.prefs.PrefsModule
import com.renlevik.diagnostics.database.prefs.domain.Language
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class LanguageTest {
    @Test
    fun `the chosen language is stored, read back and applied over the system language`() = runBlocking {
        // the language that is not the system's, so the choice has to win over it
        val chosen = if (Locale.getDefault().language == "it") Language.Locale.EN else Language.Locale.IT
        LanguageViewModel(PrefsModule.providePrefsRepository()).persistLanguage(chosen)
        // The flow may emit the old value before the write lands, so the test waits up to 10 s for
        // an emission with the chosen locale.
        val readBack = withTimeout(10_000) {
            LanguageViewModel(PrefsModule.providePrefsRepository()).languageFlow.first { it.locale == chosen }
        }

        var applied: Strings? = null
        // A 1x1 scene is enough to run the composition once; render executes the content lambda,
        // which captures the strings that rememberUiStrings picks.
        val scene = ImageComposeScene(1, 1) { applied = rememberUiStrings(readBack.locale.toLyricistLocale()).strings }
        scene.render()
        scene.close()
        // assertSame requires the very table object, not merely equal text.
        assertSame(if (chosen == Language.Locale.IT) ItStrings else EnStrings, applied)
    }
}
