/*
 * Renders the production flow: the screen asks the view model to start, then draws whichever state
 * the view model currently exposes. ProduceScreen builds the fixed frame of an app bar over a gray
 * padded area, and Content picks a step view by checking the type of viewModel.uiState. The
 * verifying, writing and success views each draw a four-step breadcrumb with their own step
 * outlined and a centered column beneath it. The failure view has no breadcrumb; its retry button
 * calls viewModel.start() again, which is the same call the screen makes on entry.
 * failureReasonDescription turns a failure reason into localized text, inserting a device
 * description where the reason carries one.
 */
package com.renlevik.diagnostics.ui.production.produce

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.composables.Breadcrumb
import com.renlevik.diagnostics.composables.BreadcrumbItem
import com.renlevik.diagnostics.composables.CustomAppBar
import com.renlevik.diagnostics.composables.update.CmUpdateState
import com.renlevik.diagnostics.composables.update.SwUpdateState
import com.renlevik.diagnostics.firmware.WriteHelper
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.i18n.formatString
import com.renlevik.diagnostics.i18n.localUiStrings
import com.renlevik.diagnostics.ui.ThemeColors

@Composable
fun ProduceScreen(viewModel: ProduceViewModel, onClose: () -> Unit) {
    val strings = localUiStrings.current

    // The key is a constant, so start() runs once when the screen enters composition and is not
    // repeated on recomposition; removing the screen and composing it again runs it again.
    LaunchedEffect(true) {
        viewModel.start()
    }

    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomAppBar(strings.production.produce.title, false)
        // weight(1f) gives the surface all the height the app bar leaves, so the step views fill
        // the rest of the window.
        Surface(modifier = Modifier.weight(1f).fillMaxWidth(), color = ThemeColors.backgroundGray) {
            Box(
                modifier = Modifier.fillMaxSize().padding(start = 48.dp, end = 48.dp, top = 24.dp, bottom = 24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Content and the step views are BoxScope extensions, so they can place the
                // breadcrumb at the top-left and the main column at the center of this Box.
                Content(viewModel, onClose)
            }
        }
    }
}

@Composable
private fun BoxScope.Content(viewModel: ProduceViewModel, onClose: () -> Unit) {
    // The branch is chosen from the type of this value on each composition; the screen only
    // changes when the composition reads a new state.
    val uiState = viewModel.uiState

    // Any state not matched below falls to the empty else branch, which leaves the gray area blank
    // under the app bar.
    when (uiState) {
        ProduceViewModel.State.Verifying -> Verifying()
        is ProduceViewModel.State.Writing -> Writing(uiState)
        ProduceViewModel.State.Success -> Success(onClose)
        is ProduceViewModel.State.Failure -> Failure(uiState, { viewModel.start() }, onClose)
        else -> {}
    }
}

@Composable
private fun BoxScope.Verifying() {
    val strings = localUiStrings.current

    // Every breadcrumb lists the same four steps in the same order, and the outline flag marks the
    // current one; here it is the second, verify.
    Breadcrumb(
        modifier = Modifier.align(Alignment.TopStart),
        listOf(
            BreadcrumbItem(strings.production.breadcrumb.stepModel),
            BreadcrumbItem(strings.production.breadcrumb.stepVerify, outline = true),
            BreadcrumbItem(strings.production.breadcrumb.stepWrite),
            BreadcrumbItem(strings.production.breadcrumb.stepEnd)
        )
    )

    // wrapContentSize keeps the column only as large as its children, so align(Center) centers the
    // whole block inside the padded Box.
    Column(
        modifier = Modifier.wrapContentSize().align(Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The column aligns children to Start by default, so each child that should be centered
        // sets CenterHorizontally itself.
        CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
        Spacer(Modifier.height(24.dp))
        Text(
            text = strings.production.produce.verifyingLabel,
            style = MaterialTheme.typography.h1
        )
    }
}

@Composable
private fun BoxScope.Writing(writingState: ProduceViewModel.State.Writing) {
    val strings = localUiStrings.current

    // Same four steps as the verify view, with the outline moved to the third, write.
    Breadcrumb(
        modifier = Modifier.align(Alignment.TopStart),
        listOf(
            BreadcrumbItem(strings.production.breadcrumb.stepModel),
            BreadcrumbItem(strings.production.breadcrumb.stepVerify),
            BreadcrumbItem(strings.production.breadcrumb.stepWrite, outline = true),
            BreadcrumbItem(strings.production.breadcrumb.stepEnd)
        )
    )

    Column(
        modifier = Modifier.wrapContentSize().align(Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
        Spacer(Modifier.height(24.dp))
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = strings.production.produce.writingLabel,
            style = MaterialTheme.typography.h1
        )
        // The nested step decides what shows under the label: Init adds nothing, and each update
        // kind hands its own step object to the matching shared progress composable.
        when (val step = writingState.step) {
            is WriteHelper.Writing.Init -> {}
            is WriteHelper.Writing.SwUpdate -> SwUpdateState(step)
            is WriteHelper.Writing.CmUpdate -> CmUpdateState(step)
        }
    }
}

@Composable
private fun BoxScope.Success(onClose: () -> Unit) {
    val strings = localUiStrings.current

    // The outline moves to the last step, end, once production has succeeded.
    Breadcrumb(
        modifier = Modifier.align(Alignment.TopStart),
        listOf(
            BreadcrumbItem(strings.production.breadcrumb.stepModel),
            BreadcrumbItem(strings.production.breadcrumb.stepVerify),
            BreadcrumbItem(strings.production.breadcrumb.stepWrite),
            BreadcrumbItem(strings.production.breadcrumb.stepEnd, outline = true)
        )
    )

    Column(
        modifier = Modifier.wrapContentSize().align(Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The icon is loaded by its resource file name, so renaming the asset breaks this lookup.
        Image(
            modifier = Modifier.size(98.dp).align(Alignment.CenterHorizontally),
            painter = painterResource("ic_check_circled_green.svg"),
            contentDescription = "Production done"
        )
        Spacer(Modifier.height(32.dp))
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = strings.production.produce.endSuccessLabel,
            style = MaterialTheme.typography.h1
        )
        Spacer(Modifier.height(8.dp))
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = strings.production.produce.endSuccessExplanation,
            style = MaterialTheme.typography.h3
        )
        Spacer(Modifier.height(48.dp))
        // sizeIn sets only minimums, so the button is at least 265 by 57 dp and can grow if the
        // localized label is longer.
        Button(onClick = onClose, modifier = Modifier.align(Alignment.CenterHorizontally).sizeIn(minWidth = 265.dp, minHeight = 57.dp)) {
            Text(strings.production.produce.endSuccessCloseAction)
        }
    }
}

@Composable
private fun BoxScope.Failure(failureState: ProduceViewModel.State.Failure, onRetry: () -> Unit, onClose: () -> Unit) {
    val strings = localUiStrings.current

    // Unlike the other step views, the failure view draws no breadcrumb, so only the centered
    // column shows.
    Column(
        modifier = Modifier.wrapContentSize().align(Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Image(
            modifier = Modifier.size(98.dp).align(Alignment.CenterHorizontally),
            painter = painterResource("ic_close_circled_red.svg"),
            contentDescription = "Update failed"
        )
        Spacer(Modifier.height(32.dp))
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = strings.production.produce.endFailureLabel,
            style = MaterialTheme.typography.h1
        )
        Spacer(Modifier.height(8.dp))
        // The second line explains the specific reason; the heading above stays the same for every
        // failure.
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = failureReasonDescription(failureState.reason, strings),
            style = MaterialTheme.typography.h3
        )
        Spacer(Modifier.height(48.dp))
        // Retry and close sit side by side with 32 dp between them; retry uses the theme's
        // secondary color so the two actions look different.
        Row(modifier = Modifier.wrapContentSize().align(Alignment.CenterHorizontally), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // onRetry is the lambda from Content that calls viewModel.start(), so retrying reruns
            // the whole flow through the same entry point as opening the screen.
            Button(onClick = onRetry, modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp), colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)) {
                Text(strings.production.produce.endFailureRetryAction)
            }
            Spacer(Modifier.width(32.dp))
            Button(onClick = onClose, modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp)) {
                Text(strings.production.produce.endFailureCloseAction)
            }
        }
    }
}

/**
 * The when is used as a value with no else branch, so the compiler requires these four cases to
 * cover every Reason; adding a reason means adding a branch here. A download failure gets a fixed
 * string, while the other three reasons pass the affected device's description into formatString,
 * so the same template reads correctly for whichever device is named.
 */
private fun failureReasonDescription(reason: ProduceViewModel.State.Failure.Reason, strings: Strings): String {
    return when (reason) {
        is ProduceViewModel.State.Failure.Reason.Download -> strings.production.produce.failureReason.download
        is ProduceViewModel.State.Failure.Reason.CommunicationWithDeviceFailed -> {
            strings.production.produce.failureReason.communicationFailed.formatString(
                reason.device.description(strings)
            )
        }
        is ProduceViewModel.State.Failure.Reason.VerifyMissingDevice -> strings.production.produce.failureReason.missingDevice.formatString(
            reason.device.description(strings)
        )
        is ProduceViewModel.State.Failure.Reason.RenlevikKitIncompatibility -> strings.production.produce.failureReason.renlevikKitIncompatibility.formatString(
            reason.device.description(strings)
        )
    }
}
