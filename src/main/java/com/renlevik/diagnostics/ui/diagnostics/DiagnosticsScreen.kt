/*
 * Shows the diagnostics screen for a device picked through a discovery layout, and holds the small
 * composables its device sections reuse. DiagnosticsScreen obtains a DiagnosticsViewModel and
 * passes the discovery layout's state, discovered devices and selected device into it through its
 * setters. Once a device is selected, the row shows a last-update bar with report and refresh
 * actions above a device-specific section. Report generation reads the view model's
 * diagnosticState and hands its motor and battery data to the caller. The shared pieces (section
 * header, loading, error and empty cards, parameter rows) turn DiagnosticsViewModel.Data states
 * into text and layout.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.desktop.ui.tooling.preview.Preview
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.composables.ButtonMode
import com.renlevik.diagnostics.composables.DiscoveryLayout
import com.renlevik.diagnostics.composables.LastUpdateBar
import com.renlevik.diagnostics.composables.format
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.ui.Main
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.ui.ThemeColors

/**
 * Renders the screen with the preview manager from Main and no-op report and back callbacks.
 */
@Preview
@Composable
fun DiagnosticsScreenPreview() {
    DiagnosticsScreen(Main.composablePreviewCanCM(), {}, {})
}

@Composable
fun DiagnosticsScreen(
    canCommunicationManager: CanCommunicationManager,
    onGenerateReportClicked: (diagnosticData: ReportData) -> Unit,
    onBack: () -> Unit
) {
    // The discovery layout below reads the manager back from the view model instead of the
    // parameter, so both use the instance the view model holds.
    val viewModel = rememberDiagnosticsViewModel(canCommunicationManager)
    val strings = LocalUiStrings.current

    DiscoveryLayout(
        title = strings.diagnostics.title,
        canCommunicationManager = viewModel.canCommunicationManager,
        deepDiscoveryEnabled = false,
        onDiscoveryStateChanged = { viewModel.setDiscoveryState(it) },
        onDevicesDiscovered = { viewModel.setDiscoveredDevices(it) },
        onDeviceSelected = { viewModel.setDevice(it) },
        onBack = onBack
    ) {
        Content(viewModel, onGenerateReportClicked)
    }
}

/**
 * Leaves the row slot empty until the view model reports a selected device, so the discovery
 * layout's own content is all that shows before a choice is made.
 */
@Composable
private fun RowScope.Content(
    viewModel: DiagnosticsViewModel,
    onGenerateReportClicked: (diagnosticData: ReportData) -> Unit
) {
    val selectedDevice = viewModel.selectedDevice

    if (selectedDevice != null) {
        DiagnosticContent(viewModel, selectedDevice, onGenerateReportClicked)
    }
}

@Composable
private fun RowScope.DiagnosticContent(
    viewModel: DiagnosticsViewModel,
    selectedDevice: DiscoveryResult,
    onGenerateReportClicked: (diagnosticData: ReportData) -> Unit
) {
    val strings = LocalUiStrings.current
    Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
        // Used as an expression, this when must cover every State; a Done state shows its event
        // instant formatted, while Loading shows the generic loading text.
        val lastUpdate = when (val state = viewModel.diagnosticState.state) {
            is DiagnosticsViewModel.DiagnosticData.State.Done -> state.eventInstant.format()
            DiagnosticsViewModel.DiagnosticData.State.Loading -> strings.generic.loadingInProgress
        }
        // The report button is enabled only while the state is Done, and the click handler checks
        // Done again because it reads diagnosticState when clicked rather than when composed.
        // Refresh asks the view model to restart diagnostics.
        LastUpdateBar(
            lastUpdateMessage = lastUpdate,
            button1Mode = ButtonMode.Show(
                text = strings.diagnostics.actionGenerateReport,
                enabled = viewModel.diagnosticState.state is DiagnosticsViewModel.DiagnosticData.State.Done,
                onClick = {
                    viewModel.diagnosticState.let { state ->
                        if (state.state is DiagnosticsViewModel.DiagnosticData.State.Done) {
                            // Both the motor and the battery fields of the same diagnosticState
                            // snapshot go into the report, whichever device is selected.
                            onGenerateReportClicked(
                                ReportData(
                                    state.bikeMotorData,
                                    state.batteryData
                                )
                            )
                        }
                    }

                }
            ),
            onRefreshClicked = { viewModel.restartDiagnostics() }
        )
        // The gray box takes all height left under the last-update bar, and the inner column is
        // centered in it and wraps its content.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(ThemeColors.backgroundGray)
        ) {
            Column(modifier = Modifier.align(Alignment.Center).wrapContentSize()) {
                Spacer(modifier = Modifier.height(32.dp))
                DeviceInfo(selectedDevice)
                // Resolves to the ColumnScope overload with two parameters, not this RowScope
                // function, because the receiver here is the column and only two arguments are
                // passed.
                DiagnosticContent(viewModel, selectedDevice)
            }
        }
    }
}

@Composable
private fun ColumnScope.DeviceInfo(selectedDevice: DiscoveryResult) {
    val strings = LocalUiStrings.current

    Text(
        text = selectedDevice.device.description(strings),
        style = MaterialTheme.typography.h1,
        modifier = Modifier.align(Alignment.CenterHorizontally)
    )
}

@Composable
private fun ColumnScope.DiagnosticContent(
    viewModel: DiagnosticsViewModel,
    selectedDevice: DiscoveryResult
) {
    // Only the bike motor and the bike battery have a diagnostics section; for any other device
    // the heading from DeviceInfo is shown alone.
    when (selectedDevice.device) {
        Device.BIKE_MOTOR -> BikeMotorContent(viewModel)
        Device.BIKE_BATTERY -> BatteryContent(viewModel)
        else -> {
            // Other devices have no diagnostics content
        }
    }
}

/**
 * Lays out a centered title, an optional reset button and then the caller's content, which
 * receives the diagnosticState passed in. resetLabel matters only when reset is given and falls
 * back to the shared reset text when null.
 */
@Composable
fun DiagnosticSection(
    diagnosticState: DiagnosticsViewModel.DiagnosticData,
    title: String,
    reset: (() -> Unit)? = null,
    resetLabel: String? = null,
    content: @Composable ColumnScope.(DiagnosticsViewModel.DiagnosticData) -> Unit
) {
    val strings = LocalUiStrings.current
    Column(modifier = Modifier.fillMaxWidth()) {
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.h4.copy(color = ThemeColors.textBlack),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center
        )

        // Both branches leave 16dp of space before the content: 8dp above and 8dp below the button
        // when there is a reset action, or a single 16dp gap when there is not.
        if (reset != null) {
            Spacer(modifier = Modifier.height(8.dp))
            Button(
                onClick = reset,
                modifier = Modifier
                    .height(32.dp)
                    .widthIn(min = 60.dp)
                    .align(Alignment.CenterHorizontally)
            ) {
                Text(
                    resetLabel ?: strings.diagnostics.actionReset
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
        } else {
            Spacer(modifier = Modifier.height(16.dp))
        }

        content(diagnosticState)
    }
}

/**
 * A white elevated card with the centered generic loading text, sized to the full width and its
 * own height.
 */
@Composable
fun ErrorsLoading() {
    val strings = LocalUiStrings.current
    Card(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        backgroundColor = Color.White,
        elevation = 8.dp
    ) {
        Column(Modifier.padding(24.dp)) {
            Text(
                strings.generic.loadingInProgress,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Same card layout as the loading card, showing the shared loading-error text instead.
 */
@Composable
fun ErrorsError() {
    val strings = LocalUiStrings.current
    Card(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        backgroundColor = Color.White,
        elevation = 8.dp
    ) {
        Column(Modifier.padding(24.dp)) {
            Text(
                strings.diagnostics.shared.loadingError,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center
            )
        }
    }
}


/**
 * Shows a single row with a green check icon and the empty-errors text. The row has a minimum
 * height of 56dp, and its text column takes the width left between the fixed spacers.
 */
@Composable
fun EmptyErrors() {
    val strings = LocalUiStrings.current
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        backgroundColor = Color.White,
        elevation = 8.dp
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .heightIn(min = 56.dp)
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            Image(
                painter = painterResource("ic_check_circled_green.svg"),
                contentDescription = "No errors found",
                modifier = Modifier.size(22.dp).align(Alignment.CenterVertically)
            )
            Spacer(modifier = Modifier.width(16.dp))
            Column(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
            ) {
                Text(
                    strings.diagnostics.shared.emptyErrors
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
        }
    }
}

/**
 * Shows one error as a rounded card with a red attention icon, a gray label built by
 * formatErrorCodeLabel from the code, and the description as given.
 */
@Composable
fun ErrorCard(
    errorCode: String,
    errorDescription: String
) {
    val strings = LocalUiStrings.current
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = MaterialTheme.shapes.medium.copy(all = CornerSize(16.dp)),
        backgroundColor = Color.White,
        elevation = 8.dp
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .heightIn(min = 56.dp)
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            Image(
                painter = painterResource("ic_attention_circle_red.svg"),
                contentDescription = "Error found",
                modifier = Modifier.size(22.dp).align(Alignment.CenterVertically)
            )
            Spacer(modifier = Modifier.width(16.dp))
            Column(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
            ) {
                // The 12dp spacers above and below the two texts pad the card vertically, since
                // the row only guarantees a 56dp minimum height.
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = strings.diagnostics.shared.formatErrorCodeLabel(errorCode),
                    style = TextStyles.body.copy(
                        color = ThemeColors.textGray
                    ),
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = errorDescription,
                    style = TextStyles.bodyMedium.copy(color = ThemeColors.textBlack),
                )
                Spacer(modifier = Modifier.height(12.dp))
            }
            Spacer(modifier = Modifier.width(16.dp))
        }
    }
}

/**
 * Passing a modifier replaces the default 58dp height, and fillMaxWidth is appended in either
 * case. The content box takes the column height left above the divider, with 24dp of horizontal
 * padding.
 */
@Composable
fun ParameterContainer(
    modifier: Modifier = Modifier.height(58.dp),
    content: @Composable (BoxScope.() -> Unit)
) {
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(start = 24.dp, end = 24.dp)
        ) {
            content()
        }
        Divider()
    }
}

@Composable
fun <T: Any> BoxScope.ReadOnlyParam(
    label: String,
    value: DiagnosticsViewModel.Data<T>?,
    valueFormatter: (DiagnosticsViewModel.Data.Success<T>) -> String
) {
    val strings = LocalUiStrings.current
    // Null is treated like Loading and shows the short loading text, and Error shows the shared
    // loading error. The formatter runs only for Success, so a Success holding a Float could
    // become a string such as "12.35" through formatKm.
    val text = when (value) {
        is DiagnosticsViewModel.Data.Success<T> -> {
            valueFormatter(value)
        }

        null, DiagnosticsViewModel.Data.Loading -> {
            strings.generic.loadingInProgressShort
        }

        DiagnosticsViewModel.Data.Error -> {
            strings.diagnostics.shared.loadingError
        }
    }
    ReadOnlyParam(label, text)
}

/**
 * The JvmName is needed because the extension version compiles to the same JVM signature, with its
 * BoxScope receiver as the first parameter. This form only forwards to the extension with the
 * given scope.
 */
@JvmName("readOnlyParamScoped")
@Composable
fun <T: Any> ReadOnlyParam(
    scope: BoxScope,
    label: String,
    data: DiagnosticsViewModel.Data<T>?,
    formatter: (DiagnosticsViewModel.Data.Success<T>) -> String
) = scope.ReadOnlyParam(label, data, formatter)

/**
 * The title is kept between 150dp and 250dp wide, and the bold value takes the rest of the row,
 * aligned to the end.
 */
@Composable
fun BoxScope.ReadOnlyParam(
    title: String,
    value: String
) {
    Row(
        modifier = Modifier.fillMaxSize(),
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.body1,
            modifier = Modifier.widthIn(min = 150.dp, max = 250.dp).align(Alignment.CenterVertically)
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = value,
            style = MaterialTheme.typography.body1.copy(
                color = ThemeColors.textBlack,
                fontWeight = FontWeight.Bold,
            ),
            textAlign = TextAlign.End,
            modifier = Modifier.weight(1f).align(Alignment.CenterVertically)
        )
    }
}

/**
 * Rounds to two decimals with String.format in the default locale, so 3.14159f gives "3.14" and
 * some locales use a comma separator.
 */
fun Float.formatKm(): String {
    return "%.2f".format(this)
}

/**
 * Rounds to one decimal in the default locale, so 36.66f gives "36.7".
 */
fun Float.formatDegreesCelsius(): String {
    return "%.1f".format(this)
}
