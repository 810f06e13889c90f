/*
 * Draws a 66dp-high bar that centres a localized "last update" label with the caller's bold
 * message, and puts an optional action button and a refresh icon button at the right edge. It
 * holds no state: the message text and both click callbacks come from the caller.
 */
package com.renlevik.diagnostics.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renlevik.diagnostics.i18n.localUiStrings
import com.renlevik.diagnostics.ui.ThemeColors
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Uses a 24-hour pattern with zero padding and drops fractional seconds, so 21:05:07.250 becomes
 * "21:05:07". The formatter is built anew on each call.
 */
fun LocalTime.format(): String {
    return format(DateTimeFormatter.ofPattern("HH:mm:ss"))
}

@Composable
fun LastUpdateBar(
    lastUpdateMessage: String,
    button1Mode: ButtonMode? = ButtonMode.None,
    onRefreshClicked: () -> Unit
) {
    // The strings come from a composition local, so the label follows whichever strings the
    // enclosing composition provides.
    val s = localUiStrings.current
    // The two rows are separate children of the Box and are placed on their own: one centred
    // across the full width, the other at the centre-end.
    Box(Modifier.height(66.dp).fillMaxWidth(), Alignment.TopStart) {
        Row(Modifier.align(Alignment.Center).wrapContentSize(), Arrangement.Start, Alignment.Top) {
            Text(s.generic.lastUpdate, style = MaterialTheme.typography.body1.copy(fontSize = 14.sp))
            Spacer(Modifier.width(2.dp))
            Text(lastUpdateMessage, style = MaterialTheme.typography.body1.copy(fontSize = 14.sp, fontWeight = FontWeight.Bold))
        }
        Row(Modifier.padding(end=32.dp).align(Alignment.CenterEnd).wrapContentSize(), Arrangement.Start, Alignment.Top) {
            // Only a ButtonMode.Show draws the action button. Null or None leave just the refresh
            // button. The `is` check also smart-casts, which gives access to onClick, enabled and
            // text.
            if (button1Mode != ButtonMode.None && button1Mode is ButtonMode.Show) {
                Button(onClick = button1Mode.onClick
                    , enabled = button1Mode.enabled
                    , modifier = Modifier.height(35.dp)
                    , colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.primary)
                ) {
                    Text(button1Mode.text)
                }
                // This spacer is added only with the action button, so the refresh button keeps
                // its 32dp end padding either way.
                Spacer(Modifier.width(8.dp))
            }
            Button(
                onClick = onRefreshClicked,
                modifier = Modifier.size(50.dp, 35.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.tertiary)
            ) {
                Icon(Icons.Filled.Refresh, contentDescription = "Refresh")
            }
        }
    }
}
