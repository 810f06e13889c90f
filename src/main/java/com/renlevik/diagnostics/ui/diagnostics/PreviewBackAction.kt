/*
 * Empty back callback for previews, so pressing back does nothing.
 */
package com.renlevik.diagnostics.ui.diagnostics

internal val previewBackAction = {}
