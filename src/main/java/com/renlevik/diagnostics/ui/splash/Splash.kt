/*
 * Splash child holding callbacks for closing the application or continuing with a Configuration.
 */
package com.renlevik.diagnostics.ui.splash

import com.renlevik.diagnostics.ui.Child
import com.renlevik.diagnostics.ui.Configuration

class Splash(
    val onApplicationClose: () -> Unit,
    val onReady: (configuration: Configuration) -> Unit
) : Child()
