/*
 * Wraps another collector and checks the file system on every emit before it passes the value on
 * unchanged.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import com.renlevik.diagnostics.database.prefs.domain.ReportDestination
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

// Forwards only report destinations whose path exists on disk.
class DiagnosticsReportContentFilterCollector<T>(
    private val collector: FlowCollector<T>
): FlowCollector<T> by collector {
    override suspend fun emit(value: T) {
        // Throws ClassCastException when a value is not a ReportDestination.
        value as ReportDestination
        if (File(value.path).exists())
            collector.emit(value)
    }
}
