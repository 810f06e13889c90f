/*
 * Maps each predefined analytics event kind to the string id that toEntity stores as eventType.
 */
package com.renlevik.diagnostics.analytics.model

// --------------------------------------------------- PREDEFINED EVENT IDs
enum class EventType(val id: String) {
    FW("FIRMWARE_UPDATE"),
    /**
     * Entry name and id differ here, so stored records carry FWPARAMS_UPDATE, not CM.
     */
    CM("FWPARAMS_UPDATE"),
    PRODUCTION("PRODUCTION"),
    REPLACEMENT("REPLACEMENT"),
    MANUFACTURER_MODEL("MANUFACTURER_MODEL_EDIT"),
    DIAGNOSTIC_REPORT("DIAGNOSTIC_REPORT")
}
