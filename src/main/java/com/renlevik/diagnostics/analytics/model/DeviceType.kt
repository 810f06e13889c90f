/*
 * Device kinds, each with a string id equal to its constant's name.
 */
package com.renlevik.diagnostics.analytics.model

enum class DeviceType(val id: String) {
    MIDMOTOR("MIDMOTOR"),
    BATTERY("BATTERY")
}
