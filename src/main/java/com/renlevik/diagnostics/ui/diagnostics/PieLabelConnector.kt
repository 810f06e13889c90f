/*
 * Supplies the pie chart's label connector: every slice index gets the same Bezier connector,
 * ignoring the index.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.runtime.Composable
import io.github.koalaplot.core.pie.BezierLabelConnector
import io.github.koalaplot.core.pie.LabelConnectorScope

internal val pieLabelConnector: @Composable
LabelConnectorScope.(Int) -> Unit =
    { index ->
        BezierLabelConnector()
    }
