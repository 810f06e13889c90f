/*
 * Maps the sn string to and from a PrefsEntity row keyed by KORLAN_SN.
 */
package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao
import com.renlevik.diagnostics.database.prefs.PrefsEntity

class KorlanSn(val sn: String) : Pref(id) {
    companion object {
        val id = PrefsDatabaseDao.PrefId.KORLAN_SN
    }
}

/**
 * A null entity, a foreign id or a null value each yield null, never an empty KorlanSn.
 */
fun PrefsEntity?.toKorlanSn(): KorlanSn? = when {
    this == null -> null
    id != KorlanSn.id.id -> null
    value_ != null -> KorlanSn(value_)
    else -> null
}

fun KorlanSn.toPrefEntity(): PrefsEntity =
    PrefsEntity(id = id.id, value_ = sn)
