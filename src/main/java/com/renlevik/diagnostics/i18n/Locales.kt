/*
 * Defines two locale codes, lists both, and makes English the default.
 */
package com.renlevik.diagnostics.i18n

object Locales {
    const val EN = "en"
    const val IT = "it"

    fun supportedLocales() = listOf(EN, IT)

    fun defaultLocale() = EN
}
