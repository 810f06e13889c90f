/*
 * Stores the chosen UI language in the prefs repository and exposes it as a StateFlow.
 * RememberUiStrings gets the shared view model, remembers a Lyricist for the current locale, keeps
 * its language tag in step with the flow and provides the strings to its content.
 * LanguageSelection persists a picked locale, and the new value then comes back through
 * languageFlow to both the dropdown and Lyricist.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import cafe.adriel.lyricist.Lyricist
import com.renlevik.diagnostics.composables.DropdownList
import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao
import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDriver
import com.renlevik.diagnostics.database.prefs.PrefsRepository
import com.renlevik.diagnostics.database.prefs.domain.Language
import com.renlevik.diagnostics.database.prefs.domain.toLanguage
import com.tallevio.kotlin.singleton_holder.SingletonHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class LanguageViewModel(
    private val prefsRepository: PrefsRepository
) {

    val viewModelScope: CoroutineScope = CoroutineScope(context = Dispatchers.IO)

    val defaultLanguage: Language = Language.Default()

    /**
     * Holds defaultLanguage until the repository emits. WhileSubscribed(1000L) keeps the upstream
     * running for one second after the last collector leaves, so short gaps between collectors do
     * not restart it.
     */
    val languageFlow: StateFlow<Language> = prefsRepository.getLanguageFlow(defaultLanguage)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(1000L), defaultLanguage)

    suspend fun persistLanguage(locale: Language.Locale) {
        prefsRepository.setLanguage(locale.toLanguage())
    }

    /**
     * The companion supplies getInstance, which builds view models through the primary
     * constructor.
     */
    companion object: SingletonHolder<LanguageViewModel, PrefsRepository>(::LanguageViewModel)

}

/**
 * A new DAO and repository are built on every call, but getInstance decides which view model comes
 * back. RememberUiStrings remembers the result, so this runs once per RememberUiStrings in the
 * composition.
 */
private fun provideLanguageViewModel(): LanguageViewModel {
    val prefsDatabaseDao = PrefsDatabaseDao(PrefsDatabaseDriver())
    val prefsRepository = PrefsRepository(prefsDatabaseDao)
    return LanguageViewModel.getInstance(prefsRepository)
}

@Composable
fun RememberUiStrings(content: @Composable (LanguageViewModel) -> Unit) {

    val languageViewModel = remember { provideLanguageViewModel() }
    val coroutineScope = rememberCoroutineScope()
    val languageInfo by languageViewModel.languageFlow.collectAsState(languageViewModel.defaultLanguage)
    val strings = rememberUiStrings(languageInfo.locale.toLyricistLocale())
    // Key true runs this once per entry into the composition. The collector is launched into the
    // remembered scope, so it stops when RememberUiStrings leaves the composition.
    LaunchedEffect(true) {
        coroutineScope.launch { collectLanguageForStrings(languageViewModel, strings) }
    }
    ProvideUiStrings(strings) {
        content(languageViewModel)
    }
}

@Composable
fun LanguageSelection(languageViewModel: LanguageViewModel) {
    val strings = LocalUiStrings.current
    val coroutineScope = rememberCoroutineScope()
    val languageInfo by languageViewModel.languageFlow.collectAsState(languageViewModel.defaultLanguage)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .requiredHeight(48.dp)
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colors.onSurface.copy(alpha = 0.12f)),
        contentAlignment = Alignment.TopStart
    ) {
        // Every Locale value is offered, in enum declaration order.
        val items = Language.Locale.values().toList()
        // Picking an item only persists it, and the shown selection changes once languageFlow
        // emits the stored value.
        DropdownList(
            modifier = Modifier
                .wrapContentSize()
                .requiredWidth(200.dp),
            items = items,
            selectedItem = languageInfo.locale,
            onItemSelected = { item: Language.Locale ->
                coroutineScope.launch { languageViewModel.persistLanguage(item) }
            },
            selectedItemFactory = { _, modifier, item -> Text(item.description(), modifier) }
        ) { _, item, _ -> Text(item.description()) }
    }
}

/**
 * These labels are fixed text, not taken from Strings, so they read the same in every UI language.
 */
fun Language.Locale.description() = when(this) {
    Language.Locale.DEFAULT -> "OS default"
    Language.Locale.EN -> "English"
    Language.Locale.IT -> "Italiano"
}

fun Language.Locale.toLyricistLocale() = when(this) {
    // DEFAULT is resolved each time this is called, so it follows the locale that
    // currentLocaleOrDefault gives at that moment.
    Language.Locale.DEFAULT -> currentLocaleOrDefault()
    Language.Locale.EN -> Locales.EN
    Language.Locale.IT -> Locales.IT
}

// Salvataggio della lingua selezionata.
suspend fun persistSelectedLanguage(model: LanguageViewModel, locale: Language.Locale): Unit =
    model.persistLanguage(locale)

// Osserva lingua corrente e allinea Lyricist.
suspend fun collectLanguageForStrings(viewModel: LanguageViewModel, lyricist: Lyricist<Strings>) {
    // Collecting a StateFlow never completes, so this suspends until its coroutine is cancelled.
    viewModel.languageFlow.collect { lyricist.languageTag = it.locale.toLyricistLocale() }
}
