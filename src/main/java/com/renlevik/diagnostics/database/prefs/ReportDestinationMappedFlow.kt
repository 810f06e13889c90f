/*
 * Wraps a flow of nullable strings so that each collected string becomes a ReportDestination and a
 * null stays null. Collecting it collects the upstream through a collector that converts each
 * value and forwards it downstream.
 */
package com.renlevik.diagnostics.database.prefs

import com.renlevik.diagnostics.database.prefs.domain.ReportDestination
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps every value of the upstream flow to a ReportDestination for the downstream collector.
class ReportDestinationMappedFlow(private val upstream: Flow<String?>) : Flow<ReportDestination?> {
    override suspend fun collect(collector: FlowCollector<ReportDestination?>) {
        upstream.collect(ReportDestinationMapCollector(collector))
    }
}

class ReportDestinationMapCollector(
    private val downstream: FlowCollector<ReportDestination?>
) : FlowCollector<String?> {
    /**
     * A null skips the ReportDestination constructor; any other string, including an empty one, is
     * passed to it.
     */
    override suspend fun emit(value: String?) = downstream.emit(value?.let(::ReportDestination))
}
