/*
 * Shows the app version label, right-aligned, and when Main.appUpdateAvailable is true adds a
 * clickable row below it that opens the latest-update release page in the browser.
 */
package com.renlevik.diagnostics.composables.app_version

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.BuildConfig
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.formatString
import com.renlevik.diagnostics.ui.Main
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.utils.openInBrowser

@Composable
fun AppVersion() {
    // Labels come from whichever LocalUiStrings value the surrounding composition provides, so
    // they follow its language.
    val strings = LocalUiStrings.current
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Inserts BuildConfig.appVersionWithEnv into the localized template; the modifier aligns
        // it to the end even though the column aligns children to the start.
        Text(
            text = formatString(strings.appUpdate.appVersionLabel, BuildConfig.appVersionWithEnv),
            modifier = Modifier.align(Alignment.End),
            style = TextStyles.bodyMedium
        )
        // The update row is built only when the flag is true at composition time.
        if (Main.appUpdateAvailable) {
            // The whole row, not just the action text, takes the click, and its 24dp minimum
            // height keeps the tap area usable.
            Row(
                modifier = Modifier
                    .heightIn(min = 24.dp)
                    .align(Alignment.End)
                    .clickable {
                        openInBrowser("https://service.vendor.example/v1/release/latest-update")
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = strings.appUpdate.updateAvailableLabel,
                    style = TextStyles.bodyMedium
                )
                // A 4dp gap keeps the label and the action text apart.
                Spacer(Modifier.width(4.dp))
                // Copies bodyMedium so the size matches the label, adding primary color, semibold
                // weight and underline so it reads as a link.
                Text(
                    text = strings.appUpdate.updateAvailableAction,
                    color = ThemeColors.primary,
                    style = TextStyles.bodyMedium.copy(
                        fontWeight = FontWeight.SemiBold,
                        textDecoration = TextDecoration.Underline
                    )
                )
            }
        }
    }
}
