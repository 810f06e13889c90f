/*
 * Uploads each stored event in list order; an empty list uploads nothing.
 */
package com.renlevik.diagnostics.analytics

import com.renlevik.diagnostics.database.analytics.EventEntity

internal suspend fun uploadEvents(logger: AnalyticsLogger, events: List<EventEntity>) {
    for (event in events) {
        logger.doUploadEvent(event)
    }
}
