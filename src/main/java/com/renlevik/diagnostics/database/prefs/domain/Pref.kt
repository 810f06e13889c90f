/*
 * Base type giving every preference the PrefId that keys its row.
 */
package com.renlevik.diagnostics.database.prefs.domain

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseDao

abstract class Pref(val id: PrefsDatabaseDao.PrefId)
