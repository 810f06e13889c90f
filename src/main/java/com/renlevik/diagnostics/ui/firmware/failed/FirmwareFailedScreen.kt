/*
 * Shows why a firmware update failed and offers retry or close. The reason line comes from
 * args.reason, a FirmwareRunningViewModel failure reason, by filling a localized template with the
 * device's description. Retry passes onRetry and the original args through
 * FirmwareFailedRetryAction, while close calls onClose directly. The layout follows the done
 * screen: app bar, gray surface, centred icon, heading, reason line, and a row of two buttons.
 */
package com.renlevik.diagnostics.ui.firmware.failed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.composables.CustomAppBar
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.i18n.formatString
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.FirmwareUpdateSpecs
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.ui.firmware.running.FirmwareRunningViewModel.State.Failure.Reason

@Composable
fun FirmwareFailedScreen(
    args: Configuration.FirmwareFailedArgs,
    onRetry: (FirmwareUpdateSpecs) -> Unit,
    onClose: () -> Unit,
) {
    val strings = LocalUiStrings.current
    // Both cases put the device description into their own template, so each needs a device; the
    // when has no else, so a new Reason needs a template here.
    val reason = when (val r = args.reason) {
        is Reason.CommunicationWithDeviceFailed -> formatString(strings.update.failed.reason.communicationFailed, r.device.description(strings))
        is Reason.Download -> formatString(strings.update.failed.reason.download, r.device.description(strings))
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // As on the done screen, the app bar's flag is false and no back callback is given.
        CustomAppBar(strings.update.failed.title, false)
        Surface(modifier = Modifier.weight(1f).fillMaxWidth(), color = ThemeColors.backgroundGray) {
            Box(modifier = Modifier.fillMaxSize()) {
                Column(modifier = Modifier.wrapContentSize().align(Alignment.Center)) {
                    Image(
                        modifier = Modifier.size(98.dp).align(Alignment.CenterHorizontally),
                        painter = painterResource("ic_close_circled_red.svg"),
                        contentDescription = "Update failed"
                    )
                    Spacer(Modifier.height(32.dp))
                    Text(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        text = strings.update.failed.fwUpdateFailedLabel,
                        style = MaterialTheme.typography.h1
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        text = reason,
                        style = MaterialTheme.typography.h3
                    )
                    Spacer(Modifier.height(48.dp))
                    // The buttons sit side by side, centred as a pair, with 32 dp between them.
                    Row(modifier = Modifier.wrapContentSize().align(Alignment.CenterHorizontally)) {
                        // onClick takes the value FirmwareFailedRetryAction builds from onRetry
                        // and args during composition, not an inline lambda. The secondary colour
                        // sets retry apart from close, which keeps the default colours.
                        Button(
                            onClick = FirmwareFailedRetryAction(onRetry, args),
                            modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp),
                            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary)
                        ) {
                            Text(strings.update.failed.retryAction)
                        }
                        Spacer(Modifier.width(32.dp))
                        Button(onClick = onClose, modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp)) {
                            Text(strings.update.failed.closeAction)
                        }
                    }
                }
            }
        }
    }
}
