/*
 * Tells replacing a unit, maybe with its prior serial number, apart from plain production.
 */
package com.renlevik.diagnostics.ui.production

sealed class ProductionMode {
    class Replacement(val originalSerialNumber: String?) : ProductionMode()
    object Production : ProductionMode()
}
