@file:JvmName("LanguageKt")

package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsEntity

/**
 * Unlike the other readers, a missing row gives the default language rather than null.
 */
fun PrefsEntity?.toLanguage(): Language? = when {
    this == null -> Language(Language.Locale.DEFAULT)
    id != Language.id.id -> null
    // unknown codes fall back to the default locale
    else -> Language(Language.Locale.parse(code = value_) ?: Language.Locale.DEFAULT)
}

/**
 * DEFAULT writes a null value, which reads back as DEFAULT.
 */
fun Language.toPrefEntity(): PrefsEntity =
    PrefsEntity(id = id.id, value_ = locale.code)

fun Language.Locale.toLanguage() = Language(this)
