/*
 * Holds the shared Compose text styles, all built on ThemeFonts.barlowFamily with colours from
 * ThemeColors; styles that set no colour leave it unspecified, so it is resolved where the style
 * is applied.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object TextStyles {

    val h1 = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 30.sp,
        color = ThemeColors.textGray
    )

    val h2 = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 24.sp,
        color = ThemeColors.textGray
    )

    /**
     * barlowFamily registers only Normal and Bold fonts, so this SemiBold weight is matched to one
     * of those two files when text is drawn.
     */
    val h3 = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 17.sp
    )

    val h3OnSecondary = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 17.sp,
        color = ThemeColors.onSecondary
    )

    /**
     * Medium likewise has no font file of its own in barlowFamily and falls back to a registered
     * weight.
     */
    val h4 = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 15.sp
    )

    val subtitle1 = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        color = ThemeColors.textGray
    )

    val logoSubtitle = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.Bold,
        letterSpacing = 8.sp,
        fontSize = 13.sp,
        color = ThemeColors.textLightGray
    )

    val body = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp
    )

    val bodyMedium = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp
    )

    /**
     * Must stay declared after bodyMedium: object properties initialise in declaration order, and
     * copying bodyMedium before it is set would fail.
     */
    val bodyMediumGray = bodyMedium.copy(
        color = ThemeColors.textGray
    )

    val bodySmall = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp
    )

    val bodyGray = TextStyle(
        fontFamily = ThemeFonts.barlowFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        color = ThemeColors.textGray
    )
}
