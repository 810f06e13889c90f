/*
 * Holds a production session's arguments and close callback, built on its session configuration.
 */
package com.renlevik.diagnostics.ui.production.produce

import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

class Produce(
    sessionConfiguration: Configuration.SessionConfiguration,
    val args: Configuration.ProduceArgs,
    val onClose: () -> Unit,
) : SessionChild(sessionConfiguration)
