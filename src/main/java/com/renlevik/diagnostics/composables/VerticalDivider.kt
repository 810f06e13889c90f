package com.renlevik.diagnostics.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Alpha for the default onSurface colour, so the line stays faint on either theme.
 */
private const val DividerAlpha = 0.12f

/**
 * A vertical divider line for separating content horizontally.
 *
 * @param modifier Modifier to be applied to the divider.
 * @param color The color of the divider line.
 * @param thickness The thickness of the divider line.
 * @param startIndent The indent from the start of the container.
 */
@Composable
fun VerticalDivider(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.onSurface.copy(alpha = DividerAlpha),
    thickness: Dp = 1.dp,
    startIndent: Dp = 0.dp
) {
    // A zero indent adds no padding modifier.
    val indentMod =
        if (startIndent != 0.dp) {
            Modifier.padding(start = startIndent)
        } else {
            Modifier
        }

    // Hairline becomes one physical pixel; at density 2.0 that is 0.5dp.
    val targetThickness =
        if (thickness == Dp.Hairline) {
            with(LocalDensity.current) { (1f / density).dp }
        } else {
            thickness
        }

    // The caller's modifier comes first, so its size or padding applies before the indent, full
    // height and width.
    Box(
        modifier =
            modifier
                .then(indentMod)
                .fillMaxHeight()
                .width(targetThickness)
                .background(color = color)
    )
}
