package com.renlevik.diagnostics.i18n

import com.renlevik.diagnostics.database.prefs.PrefsRepository
import com.renlevik.diagnostics.database.prefs.domain.Language
import com.renlevik.diagnostics.database.prefs.domain.toLanguage
import com.tallevio.kotlin.singleton_holder.SingletonHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class LanguageViewModel(
    private val prefsRepository: PrefsRepository
) {

    val viewModelScope: CoroutineScope = CoroutineScope(context = Dispatchers.IO)

    val defaultLanguage: Language = Language.Default()

    val languageFlow: StateFlow<Language> = prefsRepository.getLanguageFlow(defaultLanguage)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(1000L), defaultLanguage)

    suspend fun persistLanguage(locale: Language.Locale) {
        prefsRepository.setLanguage(locale.toLanguage())
    }

    /**
     * One shared instance created from the first PrefsRepository passed.
     */
    companion object: SingletonHolder<LanguageViewModel, PrefsRepository>(::LanguageViewModel)

}
