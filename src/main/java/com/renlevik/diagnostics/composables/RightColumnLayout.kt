/*
 * Builds a two-column screen: a fixed 529 dp branding column with logo and subtitle on the left,
 * and a gray right column that stacks a greeting bar above caller-supplied content. The product
 * image is declared last in the outer Box, so it is drawn on top of both columns at the
 * bottom-left corner. The greeting bar reads localized strings and the current session from
 * composition locals. Its two buttons do nothing themselves and only forward clicks to the
 * callbacks passed into RightColumnLayout.
 */
package com.renlevik.diagnostics.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renlevik.diagnostics.i18n.localUiStrings
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.ui.ThemeFonts
import com.renlevik.diagnostics.ui.currentSession

/**
 * The content lambda runs in the right column's ColumnScope, directly below the greeting bar, so
 * callers can use Column modifiers such as weight or align on their children.
 */
@Composable
fun RightColumnLayout(
    onChangePasswordClicked: () -> Unit,
    onLogoutClicked: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    val strings = localUiStrings.current
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(modifier = Modifier.fillMaxSize()) {
            // This column has a fixed width, so the right column's fillMaxWidth gets only the Row
            // width that is left, e.g. 1280 dp minus 529 dp gives 751 dp.
            Column(
                modifier = Modifier
                    .width(529.dp)
                    .fillMaxHeight()
            ) {
                // The spacer, the 105 dp logo and the 32 dp gap together place the subtitle's top
                // edge 194 dp below the top of the column.
                Spacer(modifier = Modifier.height(57.dp))
                Image(
                    painter = painterResource("renlevik_ultra_logo.png"),
                    contentDescription = "Renlevik Ultra logo",
                    modifier = Modifier
                        .size(439.dp, 105.dp)
                        .align(Alignment.CenterHorizontally),
                )
                Spacer(modifier = Modifier.height(32.dp))
                Text(
                    text = strings.generic.logoSubtitle,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = TextStyles.logoSubtitle,
                )

            }
            // The gray background covers only this column, so the left branding column keeps the
            // Box's default background.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(ThemeColors.backgroundGray)
            ) {
                UserGreetingBar(
                    onChangePasswordClicked,
                    onLogoutClicked
                )
                // The content begins 87 dp down, below the fixed-height greeting bar.
                content()
            }
        }

        // Drawn over the row, anchored to the bottom-left corner
        Image(
            painter = painterResource("emtb_drive_unit_askollultra.png"),
            contentDescription = "Renlevik Ultra unit",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .size(801.dp, 404.dp)
        )
    }
}

/**
 * Draws an 87 dp high row with the greeting and user name on the left and the two actions pushed
 * to the right edge.
 */
@Composable
private fun UserGreetingBar(
    onChangePasswordClicked: () -> Unit,
    onLogoutClicked: () -> Unit,
) {
    val strings = localUiStrings.current
    // The displayed name is read through session, loginModel and user on this value.
    val sessionConfiguration = currentSession.current
    Row(modifier = Modifier.fillMaxWidth().height(87.dp)) {
        Spacer(modifier = Modifier.width(21.dp))
        Column(modifier = Modifier
            .wrapContentSize()
            .align(Alignment.CenterVertically)) {
            Text(
                text = strings.generic.hi,
                style = TextStyle(
                    color = ThemeColors.textDarkGray,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = ThemeFonts.barlowFamily,
                ),
            )
            Text(
                text = sessionConfiguration.session.loginModel.user.name,
                style = TextStyle(
                    color = ThemeColors.textBlack,
                    fontSize = 23.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = ThemeFonts.barlowFamily,
                ),
            )
        }
        // The weighted spacer takes all free width after the fixed-size children are measured,
        // which is what pushes both buttons to the right.
        Spacer(modifier = Modifier.weight(1f))

        // The fixed spacers keep at least 21 dp between the name and the first button, 21 dp
        // between the buttons and 21 dp after the last button.
        Spacer(modifier = Modifier.width(21.dp))
        TextButton(
            modifier = Modifier.align(Alignment.CenterVertically),
            onClick = onChangePasswordClicked, colors = ButtonDefaults.textButtonColors(
                contentColor = ThemeColors.textGray
            )
        ) { Text(text = strings.generic.changePasswordAction) }
        Spacer(modifier = Modifier.width(21.dp))

        // Unlike the text button, which uses ThemeColors, this button's background comes from the
        // MaterialTheme secondary color, so it follows the active theme.
        Button(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterVertically),
            onClick = { onLogoutClicked() }, colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.secondary,
            )
        ) { Text(text = strings.generic.logout) }
        Spacer(modifier = Modifier.width(21.dp))
    }
}
