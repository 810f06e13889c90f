/*
 * Draws a fixed-height top bar with an optional back arrow, a logo, a centered title, an avatar
 * placeholder and a greeting with the current user's name. Every item has a fixed size except the
 * title and the name column. The title takes whatever width is left over. The user name is read
 * from the current session each time the bar composes.
 */
package com.renlevik.diagnostics.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.ui.CurrentSession
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.ui.ThemeFonts

@Composable
fun CustomAppBar(title: String, hasBack: Boolean = false, onBack: (() -> Unit)? = null) {
  // The greeting text comes from whichever LocalUiStrings provider encloses this bar.
  val uiStrings = LocalUiStrings.current
  Row(
    modifier = Modifier.fillMaxWidth().height(95.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {
    // These 32 dp of leading padding are matched by the trailing spacer at the end of the row.
    Spacer(Modifier.width(32.dp))
    // The arrow and its 16 dp spacer need both conditions, so hasBack = true with a null onBack
    // draws neither.
    if (hasBack && onBack != null) {
      Image(
        painter = painterResource("ic_arrow_back.svg"),
        contentDescription = "Back",
        modifier =
          Modifier.size(45.dp).align(Alignment.CenterVertically).clickable { onBack.invoke() },
      )
      Spacer(Modifier.width(16.dp))
    }
    Image(
      painter = painterResource("renlevik_ultra_logo.png"),
      contentDescription = "Renlevik Ultra logo",
      modifier = Modifier.size(255.dp, 61.dp).align(Alignment.CenterVertically),
    )
    Spacer(Modifier.width(8.dp))
    // weight(1f) gives the title all width left after the fixed parts. Without the arrow these are
    // 32+255+8+8+40+8+32 = 383 dp plus the name column, and the arrow adds 61 dp more. A long
    // title therefore wraps here instead of pushing the avatar block off the row.
    Text(
      text = title,
      modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.h2,
    )
    Spacer(Modifier.width(8.dp))
    Image(
      painter = painterResource("ic_avatar_placeholder.png"),
      contentDescription = "User avatar placeholder",
      modifier = Modifier.size(40.dp).align(Alignment.CenterVertically),
    )
    Spacer(Modifier.width(8.dp))
    // wrapContentSize sizes this column to its text, so a longer user name narrows the title's
    // share.
    Column(
      modifier = Modifier.wrapContentSize().align(Alignment.CenterVertically),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      Text(
        text = uiStrings.generic.hi,
        style =
          TextStyle(
            color = ThemeColors.textDarkGray,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = ThemeFonts.barlowFamily,
          ),
      )
      // CurrentSession fails without a session, so this bar may only be shown after login has
      // produced one.
      val user = CurrentSession.current.session.loginModel.user
      Text(
        text = user.name,
        style =
          TextStyle(
            color = ThemeColors.textBlack,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = ThemeFonts.barlowFamily,
          ),
      )
    }
    Spacer(Modifier.width(32.dp))
  }
}
