@file:JvmName("KorlanSnKt")

package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsEntity

/**
 * Yields null for a missing row, a row of another id, or a null value.
 */
fun PrefsEntity?.toKorlanSn(): KorlanSn? = when {
    this == null -> null
    id != KorlanSn.id.id -> null
    value_ != null -> KorlanSn(value_)
    else -> null
}

fun KorlanSn.toPrefEntity(): PrefsEntity =
    PrefsEntity(id = id.id, value_ = sn)
