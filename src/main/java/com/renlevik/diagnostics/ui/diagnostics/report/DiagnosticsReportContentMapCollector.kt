package com.renlevik.diagnostics.ui.diagnostics.report

import com.renlevik.diagnostics.database.prefs.domain.ReportDestination
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

// Maps each report destination to the file at its path.
class DiagnosticsReportContentMapCollector<T>(
    private val collector: FlowCollector<File>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not a ReportDestination fails this cast with ClassCastException.
        value as ReportDestination
        // Builds the File without checking that the path exists.
        collector.emit(File(value.path))
    }
}
