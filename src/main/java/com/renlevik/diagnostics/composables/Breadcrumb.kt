/*
 * Lays out a horizontal trail of text items, 8 dp apart and centered vertically. A gray arrow goes
 * before every item except the first.
 */
package com.renlevik.diagnostics.composables

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.ui.ThemeColors

/**
 * The steps in a row, separated by arrows; an outlined item is the current step.
 */
@Composable
fun Breadcrumb(modifier: Modifier = Modifier, items: List<BreadcrumbItem>) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An empty list draws an empty Row.
        items.forEachIndexed { index, item ->
            if (index > 0) {
                // Index 0 gets no arrow, so three items get two arrows.
                Text(text = ">", style = TextStyles.bodyMediumGray)
            }
            Text(
                text = item.text,
                modifier = if (item.outline) {
                    // The border comes before the padding, so the padding sits inside the outline.
                    // Plain items get the same padding, so both kinds keep the same size.
                    Modifier
                        .border(1.dp, ThemeColors.primary, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                } else {
                    Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                },
                color = if (item.outline) ThemeColors.primary else ThemeColors.textGray,
                style = TextStyles.bodyMedium,
            )
        }
    }
}
