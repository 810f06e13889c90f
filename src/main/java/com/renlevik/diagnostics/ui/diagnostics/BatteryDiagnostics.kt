/*
 * Builds the battery tab of the diagnostics screen as a staggered grid of three sections: device
 * info, active errors and stats. Each section gets the same diagnosticState from the view model
 * and passes it to DiagnosticSection. The info and stats sections wrap their content in the same
 * white, elevated Card. The active-errors section hands its content to batteryActiveErrorsContent,
 * and BatteryActiveErrorsSuccess draws a successful set of battery fault codes.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.communication.canregisters.Register
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.code
import com.renlevik.diagnostics.i18n.description

@Composable
fun ColumnScope.BatteryContent(viewModel: DiagnosticsViewModel) {
    // weight(1f) makes the grid fill the column's remaining height, which is why this is a
    // ColumnScope extension; sizeIn caps its width at 1400dp.
    StaggeredVerticalGrid(
        modifier = Modifier
            .weight(1f)
            .sizeIn(maxWidth = 1400.dp),
        cellsMinSize = 400.dp,
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        contentPadding = PaddingValues(start = 32.dp, top = 24.dp, end = 32.dp, bottom = 32.dp),
    ) {
        item {
            BatteryInfo(viewModel.diagnosticState)
        }
        item {
            BatteryActiveErrors(viewModel.diagnosticState)
        }
        item {
            BatteryStats(viewModel.diagnosticState)
        }
    }
}

@Composable
private fun BatteryInfo(diagnosticState: DiagnosticsViewModel.DiagnosticData) {
    // The strings are read from the composition local outside the section lambda and passed
    // explicitly to BatteryInfoContent.
    val strings = LocalUiStrings.current
    DiagnosticSection(
        diagnosticState = diagnosticState,
        title = strings.diagnostics.shared.deviceInfoTitle,
    ) { diagnostic ->
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            backgroundColor = Color.White,
            elevation = 8.dp,
        ) {
            BatteryInfoContent(diagnostic, strings)
        }
    }
}

@Composable
private fun BatteryActiveErrors(diagnosticState: DiagnosticsViewModel.DiagnosticData) {
    val strings = LocalUiStrings.current
    DiagnosticSection(
        diagnosticState = diagnosticState,
        title = strings.diagnostics.shared.activeErrorsTitle,
        content = batteryActiveErrorsContent,
    )
}

@Composable
internal fun BatteryActiveErrorsSuccess(
    activeErrors: DiagnosticsViewModel.Data.Success<Set<Register.Battery.Fault.ErrorCode>>,
) {
    val strings = LocalUiStrings.current
    // An empty set means no faults are active, so a placeholder is shown instead of an empty
    // column.
    if (activeErrors.data.isEmpty()) {
        EmptyErrors()
    } else {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each error code gets one card, in the set's iteration order; code() gives its label
            // and description(strings) its text in the current UI strings.
            activeErrors.data.forEach { error ->
                ErrorCard(errorCode = error.code(), errorDescription = error.description(strings))
            }
        }
    }
}

@Composable
private fun BatteryStats(diagnosticState: DiagnosticsViewModel.DiagnosticData) {
    val strings = LocalUiStrings.current
    DiagnosticSection(
        diagnosticState = diagnosticState,
        title = strings.diagnostics.shared.deviceStatsTitle,
    ) { diagnostic ->
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            backgroundColor = Color.White,
            elevation = 8.dp,
        ) {
            // Uses the same card styling as BatteryInfo, so the info and stats panels look alike
            // in the grid.
            BatteryStatsContent(diagnostic, strings)
        }
    }
}
