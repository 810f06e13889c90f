/*
 * Provides a no-op callback that ignores every list of discovery results.
 */
package com.renlevik.diagnostics.composables

import com.renlevik.diagnostics.discovery.DiscoveryResult

internal val DiscoveryLayoutResultsListener: (List<DiscoveryResult>) -> Unit = { _ -> }
