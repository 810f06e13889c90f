package com.renlevik.diagnostics.ui.firmware.done

import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * Screen node shown once an update has completed; onClose leaves the update flow.
 */
class FirmwareDone(
    sessionConfiguration: Configuration.FirmwareDoneArgs,
    val onClose: () -> Unit,
) : SessionChild(sessionConfiguration)
