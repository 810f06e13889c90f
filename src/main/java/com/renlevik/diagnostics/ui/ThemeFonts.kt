/*
 * Defines the single font family used by TextStyles, pairing each font file path with a weight and
 * style so Compose can pick the file for a requested weight.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font

object ThemeFonts {
    // Loaded from bundled resources
    val barlowFamily = FontFamily(
        Font("fonts/Barlow/Barlow-Regular.ttf", FontWeight.Normal, FontStyle.Normal),
        Font("fonts/Barlow/Barlow-Bold.ttf", FontWeight.Bold, FontStyle.Normal)
    )
}
