package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao

class Language(val locale: Locale) : Pref(id) {
    /**
     * A null code stands for the default locale, so it has no flag icon.
     */
    enum class Locale(val code: String?) {
        DEFAULT(null),
        EN("en"),
        IT("it");

        /**
         * For example EN gives "flag_en.png".
         */
        fun getIconFilename(): String? = when (code) {
            null -> null
            else -> "flag_$code.png"
        }

        companion object {
            /**
             * Returns null when no entry matches, including for unknown codes.
             */
            fun parse(code: String?): Locale? = values().firstOrNull { it.code == code }
        }
    }

    companion object {
        val id = PrefsDatabaseDao.PrefId.LANGUAGE

        fun Default() = Language(Locale.DEFAULT)
    }
}
