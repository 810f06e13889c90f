/*
 * Logs each checkbox change for param 34 at debug level, then passes the new checked state to the
 * view model.
 */
package com.renlevik.diagnostics.composables.parameters

import com.renlevik.diagnostics.parameters.ParametersViewModel
import com.renlevik.log.Log

internal class Param34ValueChanged(
    private val viewModel: ParametersViewModel
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        Log.d("Valid value for param 34 is: $checked")
        viewModel.setCurrentParam34(checked)
    }
}
