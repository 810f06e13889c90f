/*
 * Registers the English and Italian string tables under their Locales tags and offers Compose
 * helpers that select a table by language tag and provide it through LocalUiStrings.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import cafe.adriel.lyricist.Lyricist
import cafe.adriel.lyricist.ProvideStrings
import cafe.adriel.lyricist.rememberStrings

val uiStrings: Map<String, Strings> = mapOf(Locales.EN to EnStrings, Locales.IT to ItStrings)

/**
 * Valore predefinito: stringhe inglesi, usate quando non è fornito alcun Lyricist.
 */
val LocalUiStrings: ProvidableCompositionLocal<Strings> = staticCompositionLocalOf { EnStrings }
/**
 * Exposes the same composition local as a plain static field for Java callers.
 */
@JvmField val localUiStrings = LocalUiStrings

/**
 * Lyricist chooses the table from uiStrings whose key matches languageTag.
 */
@Composable
fun rememberUiStrings(languageTag: String = Locales.EN): Lyricist<Strings> =
    rememberStrings(uiStrings, currentLanguageTag = languageTag)

/**
 * Without an explicit lyricist, the English default is remembered.
 */
@Composable
fun ProvideUiStrings(
    lyricist: Lyricist<Strings> = rememberUiStrings(),
    content: @Composable () -> Unit
) = ProvideStrings(lyricist, LocalUiStrings, content)
