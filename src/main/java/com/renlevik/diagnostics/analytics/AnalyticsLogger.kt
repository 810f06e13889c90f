/*
 * Stores analytics events in a local database and uploads them in the background. Each log method
 * wraps its event data in an EventModel with a fresh timestamp, the serial number and the app
 * version. It then inserts that model as an entity from a GlobalScope coroutine, so the call
 * returns before the insert runs. startLoggerOnGlobalScope collects the DAO's event flow and
 * uploads each entity in turn. A stored row is deleted only after an upload ends in success or in
 * a non-network error. The companion object gives access to one shared instance.
 */
package com.renlevik.diagnostics.analytics

import com.renlevik.diagnostics.BuildConfig
import com.renlevik.diagnostics.analytics.model.Event
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.analytics.model.EventModel
import com.renlevik.diagnostics.analytics.model.toEntity
import com.renlevik.diagnostics.data.repository.AnalyticsRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.database.analytics.AnalyticsDatabaseDao
import com.renlevik.diagnostics.database.analytics.AnalyticsDatabaseDriver
import com.renlevik.diagnostics.database.analytics.EventEntity
import com.renlevik.log.Log
import com.renlevik.utils.ControlUtils
import com.tallevio.kotlin.singleton_holder.SingletonHolderWithoutInit
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

class AnalyticsLogger {
    /**
     * One DAO serves the insert, the flow of stored events and the delete by timestamp.
     */
    internal val analyticsDao = AnalyticsDatabaseDao(AnalyticsDatabaseDriver())
    private val analyticsRepository = AnalyticsRepository()
    /**
     * Holds the last timestamp handed out, starting at zero. For example, if it holds 1000 and the
     * clock reads 1000, the next value is 1001. If the clock reads 1005, the next value is 1005.
     */
    private val lastTimestamp = AtomicLong()

    /**
     * The timestamp keys the stored row, so an event logged in the same millisecond as the one
     * before (a FW and a CM event back to back) takes the next one instead of replacing it.
     */
    private fun nextTimestamp() = lastTimestamp.updateAndGet { maxOf(it + 1, System.currentTimeMillis()) }

    /**
     * The model, and so its timestamp, is built when the caller runs. Only the insert runs later,
     * in its own coroutine, and nothing is returned to the caller.
     */
    private inline fun <reified E: Event<D>, reified D: EventData> logEventOnGlobalScope(event: EventModel<E, D>) {
        GlobalScope.launch {
            analyticsDao.insertEvent(event.toEntity())
        }
    }

    private inline fun <E: Event<D>, D: EventData> eventModelWith(
        deviceSerialNumber: String?, event: E
    ) =
        EventModel(
            timestamp = nextTimestamp(),
            serialNumber = deviceSerialNumber,
            diagnosticSwVersion = BuildConfig.appVersion,
            event = event
        )

    fun logFwEvent(deviceSerialNumber: String?, eventData: EventData.Fw) =
        logEventOnGlobalScope(
            eventModelWith(deviceSerialNumber, Event.Fw(eventData))
        )

    fun logCmEvent(deviceSerialNumber: String?, eventData: EventData.Cm) =
        logEventOnGlobalScope(
            eventModelWith(deviceSerialNumber, Event.Cm(eventData))
        )

    fun logProductionEvent(deviceSerialNumber: String?, eventData: EventData.Production) =
        logEventOnGlobalScope(
            eventModelWith(deviceSerialNumber, Event.Production(eventData))
        )

    fun logReplacementEvent(deviceSerialNumber: String?, eventData: EventData.Replacement) =
        logEventOnGlobalScope(
            eventModelWith(deviceSerialNumber, Event.Replacement(eventData))
        )

    fun logManufacturerModelEvent(eventData: EventData.ManufacturerModel) =
        logEventOnGlobalScope(
            eventModelWith(null, Event.ManufacturerModel(eventData))
        )

    /**
     * The serial number comes from the motor, then from the battery. It is null if neither has
     * one.
     */
    fun logDiagnosticReportEvent(eventData: EventData.DiagnosticReport) {
        logEventOnGlobalScope(
            eventModelWith(
                eventData.motor?.serial ?: eventData.battery?.serial,
                Event.DiagnosticReport(eventData)
            )
        )
    }

    /**
     * Each list the flow emits is walked in order. Because doUploadEvent suspends until it
     * finishes, events in that list are uploaded one at a time.
     */
    fun startLoggerOnGlobalScope() {
        GlobalScope.launch {
            analyticsDao.eventsFlow
                .onEach { events -> events.forEach { doUploadEvent(it) } }
                .collect()
        }
    }

    // Retries on network errors; the stored event is removed once uploaded or rejected for good.
    internal suspend fun doUploadEvent(event: EventEntity) {
        // The block returns true when no more attempts are wanted, which means success or a
        // lasting error. It returns false for Loading or a network error. The block yields first
        // so cancellation is seen between attempts. The row is deleted only when the final value
        // is exactly true.
        ControlUtils.repeatIf(
            backoffPolicy = ControlUtils.BackoffPolicy.Linear(delay = 200),
            repeat = { index ->
                yield()
                when (val result = analyticsRepository.uploadEvent(event)) {
                    is RepositoryResult.Loading -> false
                    is RepositoryResult.Success -> {
                        Log.d("#$index Analytics event ${event.timestamp} upload success")
                        true
                    }
                    is RepositoryResult.Error -> {
                        // Network errors return false so the upload is tried again. Every other
                        // error kind returns true and the event is dropped.
                        when (result.description) {
                            is ErrorDescription.Network -> {
                                Log.d("#$index Analytics event ${event.timestamp} upload failed with error ${result.description}, should retry")
                                false
                            }
                            is ErrorDescription.AccessDenied,
                            is ErrorDescription.Internal, is ErrorDescription.Message,
                            is ErrorDescription.Unknown -> {
                                Log.d("#$index Analytics event ${event.timestamp} upload failed with error ${result.description}, event will be deleted")
                                true
                            }
                        }
                    }
                }
            }
        ) { it }.takeIf { it == true }
            ?.let { analyticsDao.deleteEvent(event.timestamp) }
    }

    /**
     * Callers reach the shared instance through this holder, which builds it with the no-argument
     * constructor.
     */
    companion object : SingletonHolderWithoutInit<AnalyticsLogger>(
        creator = { AnalyticsLogger() }
    )
}
