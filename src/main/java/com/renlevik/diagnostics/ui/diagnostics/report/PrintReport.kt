/*
 * Saves the user data and destination folder to preferences, sends an analytics event with motor
 * and battery data, then builds the report data and writes it to the given file. Only failures
 * while writing the report become a RepositoryResult.Error; the preference and analytics steps run
 * outside the try.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import com.renlevik.diagnostics.BuildConfig
import com.renlevik.diagnostics.analytics.AnalyticsLogger
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.database.prefs.domain.ReportDestination
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.report.diagnostics.DiagnosticsReport
import com.renlevik.diagnostics.report.diagnostics.DiagnosticsReport.Data
import com.renlevik.diagnostics.report.diagnostics.DiagnosticsReport.HeaderFooter
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsViewModel.DeviceDiagnosticData
import com.renlevik.log.Log
import java.io.File
import java.time.LocalDateTime

internal suspend fun DiagnosticsReportViewModel.printReport(
    destinationFile: File,
    strings: Strings,
): RepositoryResult<File> {

    /*
     * Salvataggio nell'db del percorso di salvataggio del file di report
     */
    prefsRepository.setReportUserData(uiState.user.toPrefsReportUserData())
    // Only the folder is stored, not the file name. File.parent is null when the path has no
    // parent directory.
    prefsRepository.setReportDestination(ReportDestination(destinationFile.parent))
    Log.d("Report destination set to ${destinationFile.parent}")

    /*
     * Salvataggio del report usato nell'analisi som in analytics
     */
    AnalyticsLogger.getInstance().logDiagnosticReportEvent(
        EventData.DiagnosticReport(
            DeviceDiagnosticData.BikeMotorData.
                toAnalyticsData(data = this@printReport.reportData.bikeMotorData),
            DeviceDiagnosticData.BatteryData.
                toAnalyticsData(data = this@printReport.reportData.batteryData),
        )
    )

    /*
     * Preparing report
     */
    val createDateTime = LocalDateTime.now()
    // The date is taken once, when the report is created, and formatted by the format extension
    // from HeaderFooter's companion.
    val headerFooter = HeaderFooter(
        date = with(HeaderFooter) { createDateTime.format() },
        appVersion = BuildConfig.appVersionWithEnv,
    )

    // The motor and battery sections use the same strings as the report, so all labels are in one
    // language.
    val data = Data(
        strings = strings,
        headerFooter = headerFooter,
        user = uiState.user.toReportData(),
        customer = uiState.customer.toReportData(),
        motor = DeviceDiagnosticData.BikeMotorData.toReportData(data = this@printReport.reportData.bikeMotorData, strings = strings),
        battery = DeviceDiagnosticData.BatteryData.toReportData(data = this@printReport.reportData.batteryData, strings = strings),
    )

    /*
     * Printing report and returning response
     */
    return try {
        val report = DiagnosticsReport()
        // The report is written straight into destinationFile, and on success that same File is
        // returned.
        report.doReport(data, destinationFile)
        RepositoryResult.Success(destinationFile)
    } catch (ex: Exception) {
        // Any Exception is logged along with the full report data and then returned as an Internal
        // error.
        Log.e(ex, "Error creating report with data: $data")
        RepositoryResult.Error(description = ErrorDescription.Internal(ex))
    }
}
