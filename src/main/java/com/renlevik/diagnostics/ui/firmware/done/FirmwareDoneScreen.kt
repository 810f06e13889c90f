/*
 * Shows the completion screen: an app bar, then a gray surface filling the remaining height, with
 * a centred check icon, the done message and a close button that calls firmwareDone.onClose.
 */
package com.renlevik.diagnostics.ui.firmware.done

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Button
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
import com.renlevik.diagnostics.ui.ThemeColors

@Composable
fun FirmwareDoneUi(firmwareDone: FirmwareDone) {
    val strings = LocalUiStrings.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The app bar gets false as its flag, whereas the params screen passes true together with
        // an onBack callback.
        CustomAppBar(strings.update.done.title, false)
        // weight(1f) gives the surface all the height the app bar leaves. The Box inside fills it
        // so the Column can be centred on both axes.
        Surface(modifier = Modifier.weight(1f).fillMaxWidth(), color = ThemeColors.backgroundGray) {
            Box(modifier = Modifier.fillMaxSize()) {
                Column(modifier = Modifier.wrapContentSize().align(Alignment.Center)) {
                    // The icon is loaded by file name from resources. Its contentDescription is
                    // fixed English text, not a localized string.
                    Image(
                        modifier = Modifier.size(98.dp).align(Alignment.CenterHorizontally),
                        painter = painterResource("ic_check_circled_green.svg"),
                        contentDescription = "Update done"
                    )
                    Spacer(Modifier.height(32.dp))
                    Text(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        text = strings.update.done.fwUpdateDoneLabel,
                        style = MaterialTheme.typography.h1
                    )
                    Spacer(Modifier.height(48.dp))
                    // Uses the same 265 by 57 dp minimum size as the other update-flow buttons.
                    Button(
                        onClick = firmwareDone.onClose,
                        modifier = Modifier.align(Alignment.CenterHorizontally).sizeIn(minWidth = 265.dp, minHeight = 57.dp)
                    ) {
                        Text(strings.update.done.closeAction)
                    }
                }
            }
        }
    }
}
