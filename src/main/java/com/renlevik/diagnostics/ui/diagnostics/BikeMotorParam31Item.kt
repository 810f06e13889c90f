/*
 * Renders the read-only diagnostics row for param 31. paramLabel builds its label from
 * BikeMotorParam31Param, and ReadOnlyParam shows it in the caller's box with text from
 * BikeMotorParam31Value.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

@Composable
internal fun BikeMotorParam31Item(
    parameterContainer: BoxScope,
    bikeMotorData: DiagnosticsViewModel.DeviceDiagnosticData.BikeMotorData?,
    strings: Strings
) {
    // If bikeMotorData is null, both the label and value calls receive null parameters.
    val param = paramLabel(
        bikeMotorData?.parameters,
        strings,
        BikeMotorParam31Param
    )

    with(parameterContainer) {
        ReadOnlyParam(
            param,
            bikeMotorData?.parameters,
            BikeMotorParam31Value
        )
    }
}
