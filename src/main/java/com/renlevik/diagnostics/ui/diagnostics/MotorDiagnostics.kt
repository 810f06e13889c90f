/*
 * Builds the motor diagnostics screen as a staggered grid of four sections: device info,
 * configuration, errors and statistics. Each section reads the view model's current diagnostic
 * state and hands it to DiagnosticSection along with a title and a content lambda. The error
 * column stacks active and lifetime errors, and each is wired to a different reset call on the
 * view model. Energy per assistance level is drawn as a pie chart. The paramLabel helpers turn
 * runtime parameter data into a display label, with a fallback text.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.communication.canregisters.Register
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.i18n.code
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.parameters.getLabel
import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime
import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime.UiParams
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsViewModel.Data
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsViewModel.DiagnosticData
import com.renlevik.diagnostiscs.fwparams.UiParameter.FromRuntime
import io.github.koalaplot.core.pie.BezierLabelConnector
import io.github.koalaplot.core.pie.DefaultSlice
import io.github.koalaplot.core.pie.PieChart
import io.github.koalaplot.core.util.ExperimentalKoalaPlotApi

@Composable
fun ColumnScope.BikeMotorContent(viewModel: DiagnosticsViewModel) {
    // weight(1f) makes the grid take the height left over in the parent column. Its width is
    // capped at 1400 dp so cells do not stretch on wide screens.
    StaggeredVerticalGrid(
        cellsMinSize = 400.dp,
        modifier = Modifier.weight(1f).sizeIn(maxWidth = 1400.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        contentPadding = PaddingValues(start = 32.dp, top = 24.dp, end = 32.dp, bottom = 32.dp)
    ) {
        // Each item collects the state flow itself, so every section recomposes with the latest
        // diagnostic value.
        item { BikeMotorInfo(viewModel.diagnosticData.collectAsState().value) }

        item { BikeMotorParams(viewModel.diagnosticData.collectAsState().value) }

        // Only the errors item also gets the view model, because its sections must trigger
        // register resets.
        item { BikeMotorErrors(viewModel, viewModel.diagnosticData.collectAsState().value) }

        item { BikeMotorStats(viewModel.diagnosticData.collectAsState().value) }
    }
}

@Composable
private fun BikeMotorErrors(viewModel: DiagnosticsViewModel, diagnosticState: DiagnosticData) {
    // Active errors sit above lifetime errors, with a fixed 24 dp gap between them.
    Column {
        BikeMotorActiveErrors(viewModel, diagnosticState)
        Spacer(modifier = Modifier.height(24.dp))
        BikeMotorLifetimeErrors(viewModel, diagnosticState)
    }
}

@Composable
private fun BikeMotorActiveErrors(viewModel: DiagnosticsViewModel, diagnosticState: DiagnosticData) {
    val strings = LocalUiStrings.current
    // When bikeMotorData is null, errors is null and resetAction below stays null as well.
    val errors = diagnosticState.bikeMotorData?.activeErrors

    // The reset action is offered only while the service alert is active
    val resetAction = errors?.ensureSuccess()?.let { data ->
        val hasServiceAlert = data.data.contains(Register.BikeMotor.ErrorsRegister.ErrorCode.SERVICE_ALERT)
        // resetAction is a lambda only for successful data containing SERVICE_ALERT. Otherwise,
        // including when ensureSuccess yields null, the section gets a null reset.
        if (!hasServiceAlert) {
            null
        } else {
            { viewModel.resetServiceNeededRegister() }
        }
    }

    DiagnosticSection(
        diagnosticState = diagnosticState,
        title = strings.diagnostics.shared.activeErrorsTitle,
        reset = resetAction,
        resetLabel = strings.diagnostics.motor.actionResetServiceAlert,
        content = bikeMotorActiveErrorsContent
    )
}

@Composable
private fun BikeMotorLifetimeErrors(viewModel: DiagnosticsViewModel, diagnosticState: DiagnosticData) {
    val strings = LocalUiStrings.current
    // Unlike active errors, the lifetime section always gets a reset, which clears
    // LifetimeErrorsRegister through resetRegister. No resetLabel is passed here.
    DiagnosticSection(
        diagnosticState = diagnosticState,
        title = strings.diagnostics.motor.lifetimeErrorsTitle,
        reset = { viewModel.resetRegister(Register.BikeMotor.LifetimeErrorsRegister) },
        content = bikeMotorLifetimeErrorsContent,
    )
}


@Composable
private fun BikeMotorInfo(diagnosticState: DiagnosticData) {
    val strings = LocalUiStrings.current
    // The trailing lambda receives the section's data and wraps the info content in a white card
    // with 8 dp elevation.
    DiagnosticSection(
        diagnosticState = diagnosticState,
        title = strings.diagnostics.shared.deviceInfoTitle
    ) { data ->
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            backgroundColor = Color.White,
            elevation = 8.dp
        ) {
            BikeMotorInfoCardContent(data, strings)
        }
    }
}

@Composable
private fun BikeMotorParams(diagnosticState: DiagnosticData) {
    val strings = LocalUiStrings.current
    // Same card framing as the info section, but the lambda's value is passed on as the
    // configuration content.
    DiagnosticSection(
        diagnosticState = diagnosticState,
        title = strings.diagnostics.motor.deviceConfigTitle
    ) { config ->
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            backgroundColor = Color.White,
            elevation = 8.dp
        ) {
            BikeMotorParamsCardContent(config, strings)
        }
    }
}

@Composable
internal fun BikeMotorErrorsSuccess(
    errors: Data.Success<Set<Register.BikeMotor.ErrorsRegister.ErrorCode>>
) {
    val strings = LocalUiStrings.current
    // An empty set shows EmptyErrors instead of an empty column.
    if (errors.data.isEmpty()) {
        EmptyErrors()
    } else {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // One ErrorCard is made per code, in the set's iteration order, pairing the code with
            // its localized description.
            errors.data.forEach { errorCode ->
                ErrorCard(errorCode = errorCode.code(), errorDescription = errorCode.description(strings))
            }
        }
    }
}

@Composable
private fun BikeMotorStats(diagnosticState: DiagnosticData) {
    val strings = LocalUiStrings.current
    // Statistics use the same white, 8 dp card framing as the other sections.
    DiagnosticSection(
        diagnosticState = diagnosticState,
        title = strings.diagnostics.shared.deviceStatsTitle
    ) { stats ->
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            backgroundColor = Color.White,
            elevation = 8.dp
        ) {
            BikeMotorStatsCardContent(stats, strings)
        }
    }
}

@Composable
internal fun TotalEnergyByLevel(totalEnergyByLevel: Data<List<Float>>?) = Column(
    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
) {
    val strings = LocalUiStrings.current
    Box(
        modifier = Modifier.wrapContentHeight().fillMaxWidth().padding(24.dp)
    ) {
        Column(modifier = Modifier.wrapContentHeight().fillMaxWidth()) {
            Text(
                text = strings.diagnostics.motor.totalEnergyByLevelLabel,
                style = MaterialTheme.typography.body1,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(24.dp))
            // A null argument is treated like Loading, so a missing value shows the loading text.
            when (totalEnergyByLevel) {
                null, Data.Loading -> Text(
                    strings.generic.loadingInProgressShort,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                )

                // Data.Error shows the shared loading error text in place of the chart.
                Data.Error -> Text(
                    strings.diagnostics.shared.loadingError,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                )

                is Data.Success -> TotalEnergyByLevelChart(totalEnergyByLevel = totalEnergyByLevel)

                else -> {}
            }
        }
    }
    // The divider follows the padded box, so it spans the full width below the chart area.
    Divider()
}

@OptIn(ExperimentalKoalaPlotApi::class)
@Composable
fun TotalEnergyByLevelChart(
    modifier: Modifier = Modifier,
    labelAnimationSpec: AnimationSpec<Float> = tween(
        durationMillis = 1000,
        easing = LinearOutSlowInEasing
    ),
    totalEnergyByLevel: Data.Success<List<Float>>,
) {
    val strings = LocalUiStrings.current
    // Colors are picked by level position: index 0 through 4 match the level 1–4 and boost labels
    // from energyLevelLabel.
    val colors = listOf(
        Color(0xFF5BC7DE),
        Color(0xFF045185),
        Color(0xFF3DAE2B),
        Color(0xFF7D3EE9),
        Color(0xFFE02D36),
    )
    // Zero and negative values are dropped, but color and label still use the original index, so
    // each slice keeps its level's color. For example, [0, 3.5, 0, 1, 2] gives three slices: level
    // 2 with the second color, level 4 with the fourth, and boost with the fifth.
    val data = totalEnergyByLevel.data.mapIndexedNotNull { index, value ->
        if (value <= 0f) return@mapIndexedNotNull null
        EnergyByLevelChartData(colors[index], strings.energyLevelLabel(index), value)
    }
    // If the list is empty or no value is positive, an empty-state message is shown and the
    // function returns before PieChart.
    if (data.isEmpty()) {
        Box(modifier = modifier.fillMaxWidth()) {
            Text(
                strings.diagnostics.motor.totalEnergyByLevelEmpty,
                textAlign = TextAlign.Center,
                modifier = Modifier.align(Alignment.Center),
            )
        }
        return
    }
    // slices keeps the order of data, so the index handed to the slice and label lambdas maps
    // straight back into data.
    val slices = data.map { it.value }

    // Dp.Infinity lets the pie grow to the space available. Hovering a slice enlarges it by 5% and
    // shows its raw value, and labelAnimationSpec drives the chart's animation.
    PieChart(
        modifier = modifier.fillMaxWidth(),
        values = slices,
        slice = {
            DefaultSlice(
                color = data[it].color,
                hoverExpandFactor = 1.05f,
                hoverElement = { Text(data[it].value.toString()) }
            )
        },
        label = { sliceIndex ->
            Text(data[sliceIndex].label, modifier = Modifier.padding(2.dp))
        },
        labelConnector = { BezierLabelConnector() },
        maxPieDiameter = Dp.Infinity,
        animationSpec = labelAnimationSpec
    )
}

/**
 * Positions outside 0–4 give an empty label.
 */
private fun Strings.energyLevelLabel(position: Int) = when (position) {
    0 -> diagnostics.motor.level1Label
    1 -> diagnostics.motor.level2Label
    2 -> diagnostics.motor.level3Label
    3 -> diagnostics.motor.level4Label
    4 -> diagnostics.motor.levelBoostLabel
    else -> ""
}

/**
 * Walks from the data to its uiParams, where extractParam picks one runtime parameter whose label
 * is resolved for the given strings. A null receiver, non-success data or a null anywhere in the
 * chain gives unknownParamNameLabel.
 */
fun Data<ParametersFromRuntime>?.paramLabel(strings: Strings, extractParam: (UiParams) -> FromRuntime<*>): String =
    this?.ensureSuccess()?.data?.uiParams?.let { uiParams ->
        extractParam(uiParams).inputParameter.getLabel(strings)
    } ?: strings.diagnostics.motor.unknownParamNameLabel

/**
 * An extension and a top-level function with the same parameters would compile to the same static
 * JVM signature, so this one gets its own JVM name. It simply delegates to the extension.
 */
@JvmName("paramLabelOf")
fun paramLabel(data: Data<ParametersFromRuntime>?, strings: Strings, extractParam: (UiParams) -> FromRuntime<*>): String =
    data.paramLabel(strings, extractParam)
