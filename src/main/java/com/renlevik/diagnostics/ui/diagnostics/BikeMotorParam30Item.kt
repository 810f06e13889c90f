/*
 * Renders the read-only diagnostics row for param 30. paramLabel builds its label from
 * BikeMotorParam30Param, and ReadOnlyParam shows it in the caller's box with text from
 * BikeMotorParam30Value.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.i18n.Strings

@Composable
internal fun BikeMotorParam30Item(
    parameterContainer: BoxScope,
    bikeMotorData: DiagnosticsViewModel.DeviceDiagnosticData.BikeMotorData?,
    strings: Strings
) {
    // If bikeMotorData is null, both the label and value calls receive null parameters.
    val param = paramLabel(
        bikeMotorData?.parameters,
        strings,
        BikeMotorParam30Param
    )

    with(parameterContainer) {
        ReadOnlyParam(
            param,
            bikeMotorData?.parameters,
            BikeMotorParam30Value
        )
    }
}
