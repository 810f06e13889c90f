/*
 * Stores and reads app preferences through a key-value DAO, one row per preference type, found by
 * that type's `id`. Setters turn a domain value into a row with `toPrefEntity` and hand it to
 * `setPref`. Getters fetch the row for the type's `id` and turn it back with the matching `to…`
 * conversion, which may yield null. The two flow methods apply that same conversion to every row
 * the DAO emits. The repository keeps no state of its own beyond the DAO.
 */
package com.renlevik.diagnostics.database.prefs

import com.renlevik.diagnostics.database.prefs.domain.AuthToken
import com.renlevik.diagnostics.database.prefs.domain.KorlanSn
import com.renlevik.diagnostics.database.prefs.domain.Language
import com.renlevik.diagnostics.database.prefs.domain.LoginCredentials
import com.renlevik.diagnostics.database.prefs.domain.ReportDestination
import com.renlevik.diagnostics.database.prefs.domain.ReportUserData
import com.renlevik.diagnostics.database.prefs.domain.toAuthToken
import com.renlevik.diagnostics.database.prefs.domain.toKorlanSn
import com.renlevik.diagnostics.database.prefs.domain.toLanguage
import com.renlevik.diagnostics.database.prefs.domain.toLoginCredentials
import com.renlevik.diagnostics.database.prefs.domain.toPrefEntity
import com.renlevik.diagnostics.database.prefs.domain.toReportDestination
import com.renlevik.diagnostics.database.prefs.domain.toReportUserData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PrefsRepository(private val prefsDatabaseDao: PrefsDatabaseDao) {
    /**
     * The result is whatever `toKorlanSn` makes of the fetched row, so callers must handle null.
     */
    suspend fun getKorlanSn(): KorlanSn? {
        return prefsDatabaseDao.getPref(KorlanSn.id).toKorlanSn()
    }

    suspend fun setKorlanSn(korlanSn: KorlanSn) {
        prefsDatabaseDao.setPref(korlanSn.toPrefEntity())
    }

    suspend fun getLanguage(): Language? {
        return prefsDatabaseDao.getPref(Language.id).toLanguage()
    }

    /**
     * Each emission whose row converts to null is replaced by `default`, so collectors always
     * receive a non-null `Language`, for example before any language has been set.
     */
    fun getLanguageFlow(default: Language): Flow<Language> {
        return prefsDatabaseDao.getPrefFlow(Language.id).map {
            it.toLanguage() ?: default
        }
    }

    suspend fun setLanguage(language: Language) {
        prefsDatabaseDao.setPref(language.toPrefEntity())
    }

    suspend fun setAuthToken(token: AuthToken) {
        prefsDatabaseDao.setPref(token.toPrefEntity())
    }

    suspend fun getAuthToken(): AuthToken? {
        return prefsDatabaseDao.getPref(AuthToken.id).toAuthToken()
    }

    /**
     * Deletes only the row under `AuthToken.id`, leaving the other preferences stored.
     */
    suspend fun clearAuthToken() {
        return prefsDatabaseDao.deletePref(AuthToken.id)
    }

    suspend fun setLoginCredentials(loginCredentials: LoginCredentials) {
        prefsDatabaseDao.setPref(loginCredentials.toPrefEntity())
    }

    suspend fun getLoginCredentials(): LoginCredentials? {
        return prefsDatabaseDao.getPref(LoginCredentials.id).toLoginCredentials()
    }

    /**
     * Like `clearAuthToken`, this deletes a single row by id.
     */
    suspend fun clearLoginCredentials() {
        return prefsDatabaseDao.deletePref(LoginCredentials.id)
    }

    suspend fun setReportUserData(reportUserData: ReportUserData) {
        prefsDatabaseDao.setPref(reportUserData.toPrefEntity())
    }

    suspend fun getReportUserData(): ReportUserData? {
        return prefsDatabaseDao.getPref(ReportUserData.id).toReportUserData()
    }

    suspend fun clearReportUserData() {
        return prefsDatabaseDao.deletePref(ReportUserData.id)
    }

    suspend fun setReportDestination(reportDestination: ReportDestination) {
        prefsDatabaseDao.setPref(reportDestination.toPrefEntity())
    }

    /**
     * Unlike `getLanguageFlow`, no default is applied here, so collectors receive null whenever
     * the row converts to null.
     */
    fun getReportDestinationFlow(): Flow<ReportDestination?> {
        return prefsDatabaseDao.getPrefFlow(ReportDestination.id).map {
            it.toReportDestination()
        }
    }

}
