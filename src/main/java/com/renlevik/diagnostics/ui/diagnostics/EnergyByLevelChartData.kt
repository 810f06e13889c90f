package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.ui.graphics.Color

/**
 * One slice of the energy-by-level pie.
 */
data class EnergyByLevelChartData(
    val color: Color,
    val label: String,
    val value: Float,
)
