package com.renlevik.diagnostics.ui.firmware.done

import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * Screen node shown once an update has completed; goBack leaves the update flow.
 */
class FirmwareDone(
    val args: Configuration.FirmwareDoneArgs,
    val goBack: () -> Unit,
) : SessionChild(args)
