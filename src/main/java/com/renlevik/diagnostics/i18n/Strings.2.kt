package com.renlevik.diagnostics.i18n

import androidx.compose.ui.text.intl.Locale

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.discovery.Device
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

private val moshi: Moshi = Moshi.Builder().build()

private val stringsJsonAdapter: JsonAdapter<Strings> =
    moshi.adapter(Strings::class.java)

/**
 * Both tables load when this file is first used. A missing resource throws
 * IllegalArgumentException and fails that initialization instead of falling back to the other
 * language.
 */
val EnStrings: Strings = loadStrings("en")
val ItStrings: Strings = loadStrings("it")

fun currentLocale(): String = Locale.current.language

fun currentLocaleOrDefault(): String {
    val locale = currentLocale()
    val supportedLocales = Locales.supportedLocales()
    // Any language not in the supported list, including an empty one, falls back to the default
    // locale.
    return if (supportedLocales.contains(locale)) {
        locale
    } else {
        Locales.defaultLocale()
    }
}

private fun loadStrings(locale: String): Strings {
    val filename = "strings_$locale.json"
    val json = Thread.currentThread().contextClassLoader
        .getResource(filename)
        ?.readBytes()
        ?.let { String(it, Charsets.UTF_8) }
        ?: throw IllegalArgumentException("Resource $filename not found")
    // fromJson returns null for a document that is just JSON null; the !! turns that into a
    // NullPointerException.
    return stringsJsonAdapter.fromJson(json)!!
}

fun formatString(original: String, vararg args: String): String {
    var result = original
    args.forEachIndexed { index, arg ->
        result = Regex("(?<!%)%${index + 1}").replace(result, Regex.escapeReplacement(arg))
    }
    return result
}

// The named argument makes the call resolve to the plain function above, not to this extension
@JvmName("formatStringOf")
fun String.formatString(vararg args: String): String = formatString(original = this, *args)

fun Device.description(strings: Strings): String = when (this) {
    Device.BIKE_MOTOR -> strings.renlevikDeviceType.bikeMidMotor
    Device.BIKE_BATTERY -> strings.renlevikDeviceType.bikeBattery
}

fun RepositoryResult.Error.description(strings: Strings): String = when (description) {
    is ErrorDescription.Unknown -> strings.generic.errorHttpInternal
    is ErrorDescription.Network -> strings.generic.errorHttpNetworkConnection
    is ErrorDescription.AccessDenied -> strings.generic.errorHttpUnauthorized
    is ErrorDescription.Internal -> strings.generic.errorHttpInternal
    is ErrorDescription.Message -> strings.generic.errorHttpInternal
}
