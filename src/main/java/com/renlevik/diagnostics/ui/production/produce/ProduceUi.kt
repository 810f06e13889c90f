@file:JvmName("ProduceKt")

package com.renlevik.diagnostics.ui.production.produce

import androidx.compose.runtime.Composable

import com.renlevik.diagnostics.ui.Main

@Composable
fun ProduceUi(
    produce: Produce,
) {
    // The view model is created from the first args seen, since rememberProduceVM
    // remembers it without keys.
    val viewModel = rememberProduceVM(
        canCommunicationManager = Main.canCommunicationManager,
        mode = produce.args.mode,
        model = produce.args.model,
        motorCm = produce.args.motorCm,
        allMotorParams = produce.args.allMotorParams,
    )
    ProduceScreen(
        viewModel = viewModel,
        onClose = produce.onClose,
    )
}
