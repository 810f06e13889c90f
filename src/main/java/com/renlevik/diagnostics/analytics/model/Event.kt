/*
 * Ties each event kind to one EventType and its matching EventData payload type, so a payload can
 * be wrapped only by its own subclass. Every subclass shown fixes the data version at 0.
 */
package com.renlevik.diagnostics.analytics.model

sealed class Event<D : EventData>(
    val type: EventType,
    val eventDataVersion: Long,
    val data: D
) {
    /**
     * insertReplacementEvent reads type.id and eventDataVersion from this subclass to fill the
     * stored row.
     */
    class Replacement(data: EventData.Replacement) :
        Event<EventData.Replacement>(EventType.REPLACEMENT, 0, data)

    class Production(data: EventData.Production) :
        Event<EventData.Production>(EventType.PRODUCTION, 0, data)

    class ManufacturerModel(data: EventData.ManufacturerModel) :
        Event<EventData.ManufacturerModel>(EventType.MANUFACTURER_MODEL, 0, data)

    class Fw(data: EventData.Fw) :
        Event<EventData.Fw>(EventType.FW, 0, data)

    class Cm(data: EventData.Cm) :
        Event<EventData.Cm>(EventType.CM, 0, data)

    class DiagnosticReport(data: EventData.DiagnosticReport) :
        Event<EventData.DiagnosticReport>(EventType.DIAGNOSTIC_REPORT, 0, data)
}
