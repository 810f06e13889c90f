package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao

/**
 * A preference holding one serial string, stored under the KORLAN_SN row id.
 */
class KorlanSn(val sn: String) : Pref(id) {
    companion object {
        val id = PrefsDatabaseDao.PrefId.KORLAN_SN
    }
}
