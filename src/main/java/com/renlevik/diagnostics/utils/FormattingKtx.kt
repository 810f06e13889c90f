/*
 * Formats Floats with at most N decimals, dropping trailing zeros; English symbols keep a dot
 * separator under any default locale.
 */
package com.renlevik.diagnostics.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

fun Float.toString6Decimals(): String {
    val df = DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
    return df.format(this)
}

fun Float.toStringNDecimals(n: Int): String {
    // For n = 3 the fold builds "###", so 1.23456f prints as "1.235".
    val decimalPart = (1..n).fold("") { acc, _ ->
        acc.plus('#')
    }
    val df = DecimalFormat("#." + decimalPart, DecimalFormatSymbols.getInstance(Locale.ENGLISH))
    return df.format(this)
}

fun Float.toString0Decimals(): String {
    val df = DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
    return df.format(this)
}
