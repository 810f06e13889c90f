package com.renlevik.diagnostics.ui.production.renlevik_kit

import com.renlevik.diagnostics.data.repository.model.RenlevikKitModel
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * Screen node in the session that carries its configuration and the navigation callbacks the UI
 * invokes.
 */
class ProductionKitList(
    val configuration: Configuration.ProductionKitListArgs,
    val onBack: () -> Unit,
    val onUseClicked: (RenlevikKitModel) -> Unit
) : SessionChild(configuration)
