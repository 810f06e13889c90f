package com.renlevik.diagnostics.ui.replacement

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.Main
import com.renlevik.diagnostics.ui.SessionChild

/**
 * Holds the back and start-production callbacks that the screen invokes; the start callback
 * receives the chosen manufacturer model together with the original unit's serial number, if one
 * was entered.
 */
class Replacement(
    sessionConfiguration: Configuration.SessionConfiguration,
    val onBack: () -> Unit,
    val onStartProduction: (
        manufacturerModelModel: ManufacturerModelModel,
        originalSerialNumber: String?,
    ) -> Unit,
): SessionChild(sessionConfiguration)

@Composable
fun ReplacementUi(replacement: Replacement) {
    /**
     * The CAN manager is read from the shared Main instance, not passed in through the session
     * configuration.
     */
    ReplacementScreen(
        canCommunicationManager = Main.canCommunicationManager,
        onBack = replacement.onBack,
        onStartProduction = replacement.onStartProduction,
    )
}
