/*
 * Shows the report form as a two-column grid: mechanic fields, then customer fields, with cancel
 * and print buttons underneath. Three effects keyed on the view model load the form data, keep the
 * last report folder from preferences, and react to print results. Clicking print opens a blocking
 * save dialog through chooseDestination and passes the chosen file to viewModel.print. The print
 * state drives two things: the button is disabled while a result is Loading, and printError
 * controls whether the error text is shown.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.composables.CustomAppBar
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.database.prefs.domain.ReportDestination
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.utils.openFile
import com.renlevik.log.Log
import com.renlevik.diagnostics.utils.viewmodel.collectUnconsumedEvents
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull

/**
 * The report form: mechanic data (prefilled and kept for next time) and customer data; print asks
 * where to save the PDF, starting in the last folder used, and opens it once written.
 */
@Composable
fun DiagnosticsReportScreen(args: Configuration.DiagnosticsReportArgs, onBack: () -> Unit) {
    val strings = LocalUiStrings.current
    val viewModel = rememberDiagnosticsReportViewModel(args.reportData)
    // The value stays null until preferences emit a destination; a null folder leaves the dialog's
    // directory unset.
    var lastFolder by remember { mutableStateOf<File?>(null) }
    var printError by remember { mutableStateOf(false) }
    val printState by viewModel.printRequestState.collectAsState()

    // Every effect is keyed on the view model, so each one runs once per view model instance and
    // restarts only if the instance changes.
    LaunchedEffect(viewModel) { viewModel.loadData() }
    LaunchedEffect(viewModel) {
        // Null destinations are dropped first. Each remaining one passes through the filter
        // collector and then the map collector, and the File that comes out becomes lastFolder.
        viewModel.prefsRepository.getReportDestinationFlow().filterNotNull().collect(
            DiagnosticsReportContentFilterCollector(
                DiagnosticsReportContentMapCollector<ReportDestination>(FlowCollector { lastFolder = it })
            )
        )
    }
    LaunchedEffect(viewModel) {
        // Any result that is not an Error clears printError, so a later Loading or Success hides
        // an earlier error message.
        viewModel.printRequestState.filterNotNull().collectUnconsumedEvents { result ->
            printError = result is RepositoryResult.Error
            // Opening throws where no program opens PDFs; the report is saved all the same.
            if (result is RepositoryResult.Success) runCatching { openFile(result.data) }
                .onFailure { Log.e(it, "Unable to open this file : " + result.data.absolutePath) }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        CustomAppBar(strings.diagnostics.reportSummary.title, true, onBack)
        Divider()
        Text(
            strings.diagnostics.reportSummary.subtitle,
            style = MaterialTheme.typography.h3,
            modifier = Modifier.padding(32.dp).align(Alignment.CenterHorizontally)
        )
        // The weight lets the grid take the space left over, which keeps the button row at the
        // bottom. The maximum width keeps the two columns from stretching on wide windows.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.weight(1f).widthIn(max = 1000.dp).align(Alignment.CenterHorizontally),
            contentPadding = PaddingValues(horizontal = 32.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The two titles take their spans from UserItemSpan and CustomerItemSpan, while each
            // field fills one cell, so fields are laid out left to right in this order. Each field
            // helper returns content that is invoked with its Box as the receiver.
            item(span = UserItemSpan) { FormTitle(strings.diagnostics.reportSummary.formFields.mechanicFormTitle) }
            item { Box { UserNameField(strings, viewModel)(this) } }
            item { Box { UserAddressField(strings, viewModel)(this) } }
            item { Box { UserPhoneField(strings, viewModel)(this) } }
            item { Box { emailFieldContent(strings, viewModel)(this) } }
            item { Box { websiteFieldContent(strings, viewModel)(this) } }
            item(span = CustomerItemSpan) { FormTitle(strings.diagnostics.reportSummary.formFields.customerFormTitle) }
            item { Box { CustomerNameField(strings, viewModel)(this) } }
            item { Box { CustomerAddressField(strings, viewModel)(this) } }
            item { Box { CustomerPhoneField(strings, viewModel)(this) } }
            item { Box { CustomerEmailField(strings, viewModel)(this) } }
        }
        if (printError) {
            Text(
                strings.diagnostics.reportSummary.printError,
                color = MaterialTheme.colors.error,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.End)
        ) {
            OutlinedButton(onClick = onBack) { Text(strings.diagnostics.reportSummary.cancelAction) }
            // Disabling the button while a print is Loading stops a second request from starting.
            // A cancelled dialog returns null, and in that case print is not called.
            Button(
                enabled = printState?.result !is RepositoryResult.Loading,
                onClick = { chooseDestination(strings, lastFolder, viewModel)?.let { viewModel.print(strings, it) } }
            ) { Text(strings.diagnostics.reportSummary.printAction) }
        }
    }
}

/**
 * The top padding separates each section title from the fields above it.
 */
@Composable
private fun FormTitle(title: String) =
    Text(title, style = MaterialTheme.typography.h4, modifier = Modifier.padding(top = 16.dp))

/**
 * A save dialog in the given folder, proposing the device serial and the date as file name.
 */
private fun chooseDestination(strings: Strings, folder: File?, viewModel: DiagnosticsReportViewModel): File? {
    // The motor serial is used first and the battery serial second. If neither gives data, the
    // file name falls back to the diagnostics title.
    val serial = (viewModel.reportData.bikeMotorData?.serial ?: viewModel.reportData.batteryData?.serial)?.ensureSuccess()?.data
    // With the visibility set to true, the save dialog blocks this call until the user confirms or
    // cancels.
    val dialog = FileDialog(null as Frame?, strings.diagnostics.reportSummary.printAction, FileDialog.SAVE).apply {
        directory = folder?.absolutePath
        file = "${serial ?: strings.diagnostics.title}_${LocalDate.now()}.pdf"
        isVisible = true
    }
    // AWT reports a cancelled dialog as a null file, and this returns null.
    val name = dialog.file ?: return null
    // The .pdf extension is added only when it is missing, compared without case: "report" becomes
    // "report.pdf", while "Report.PDF" is kept as it is.
    return File(dialog.directory, if (name.endsWith(".pdf", ignoreCase = true)) name else "$name.pdf")
}
