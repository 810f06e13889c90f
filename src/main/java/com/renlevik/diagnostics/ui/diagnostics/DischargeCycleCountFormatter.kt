package com.renlevik.diagnostics.ui.diagnostics

/**
 * The count is shown as a plain number, e.g. 312.
 */
internal object DischargeCycleCountFormatter : (DiagnosticsViewModel.Data.Success<Long>) -> String by {
    "${it.data}"
}
