@file:JvmName("DiagnosticsKt")

package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.runtime.Composable

import com.renlevik.diagnostics.ui.Main

@Composable
fun DiagnosticsUi(menu: Diagnostics) {
    // The CAN manager comes from the global Main, not from the menu configuration.
    DiagnosticsScreen(
        Main.canCommunicationManager,
        menu.onGenerateReportClicked,
        menu.onBack,
    )
}
