package com.renlevik.diagnostics.i18n

import cafe.adriel.lyricist.Lyricist
import com.renlevik.diagnostics.database.prefs.domain.Language

// Salvataggio della lingua selezionata.
suspend fun persistSelectedLanguage(model: LanguageViewModel, locale: Language.Locale): Unit =
    model.persistLanguage(locale)

// Osserva lingua corrente e allinea Lyricist.
suspend fun collectLanguageForStrings(viewModel: LanguageViewModel, lyricist: Lyricist<Strings>) {
    viewModel.languageFlow.collect { lyricist.languageTag = it.locale.toLyricistLocale() }
}
