/*
 * Holds the app's fixed colour palette as ARGB constants; secondary, textGray and
 * backgroundSecondary share one value but are separate fields, so each can change alone.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.ui.graphics.Color

object ThemeColors {

    val primary = Color(0xFF1DADC9)
    val secondary = Color(0xFF4A4F54)
    val tertiary = Color(0xFF7D97A0)

    val onSecondary = Color.White
    val onTertiary = Color.White

    val textGray = Color(0xFF4A4F54)
    val textDarkGray = Color(0xFF777777)
    val textBlack = Color.Black
    val textLightGray = Color(0xFFA6A6A6)

    val backgroundGray = Color(0xFFF0F0F0)
    val backgroundSecondary = Color(0xFF4A4F54)

}
