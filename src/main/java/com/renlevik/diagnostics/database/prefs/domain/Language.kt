/*
 * Stores the chosen locale's code in a PrefsEntity row; DEFAULT writes a null code, which parse
 * maps back to DEFAULT.
 */
package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao
import com.renlevik.diagnostics.database.prefs.PrefsEntity

class Language(val locale: Locale) : Pref(id) {
    enum class Locale(val code: String?) {
        DEFAULT(null),
        EN("en"),
        IT("it");

        /**
         * EN gives "flag_en.png", while DEFAULT has no code and so no icon.
         */
        fun getIconFilename(): String? = when (code) {
            null -> null
            else -> "flag_$code.png"
        }

        companion object {
            fun parse(code: String?): Locale? = values().firstOrNull { it.code == code }
        }
    }

    companion object {
        val id = PrefsDatabaseDao.PrefId.LANGUAGE

        fun Default() = Language(Locale.DEFAULT)
    }
}

/**
 * Unlike the other readers, a missing row yields the DEFAULT language rather than null; only a row
 * with another id gives null.
 */
fun PrefsEntity?.toLanguage(): Language? = when {
    this == null -> Language(Language.Locale.DEFAULT)
    id != Language.id.id -> null
    // unknown codes fall back to the default locale
    else -> Language(Language.Locale.parse(code = value_) ?: Language.Locale.DEFAULT)
}

fun Language.toPrefEntity(): PrefsEntity =
    PrefsEntity(id = id.id, value_ = locale.code)

fun Language.Locale.toLanguage() = Language(this)
