/*
 * Rounds a Float to the given decimals by scaling with a power of ten: 2.346f with 2 becomes
 * 234.6, rounds to 235, then 2.35.
 */
package com.renlevik.diagnostics.utils

import kotlin.math.roundToLong

fun Float.round(decimals: Int): Float {
    var multiplier = 1.0f
    repeat(decimals) { multiplier *= 10 }
    return (this * multiplier).roundToLong() / multiplier
}
