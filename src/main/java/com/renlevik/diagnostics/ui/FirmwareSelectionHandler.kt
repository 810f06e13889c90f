/*
 * Turns a chosen device and a successful firmware check into the next configuration and pushes it
 * onto root.router, always reusing the session from the FirmwareArgs.
 */
package com.renlevik.diagnostics.ui

import com.arkivanov.decompose.router.stack.push
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.ui.firmware.FirmwareViewModel

internal class FirmwareSelectionHandler(
	private val args: Configuration.FirmwareArgs,
	private val root: Root,
) :
	(DiscoveryResult, FirmwareViewModel.State.Success) -> Unit {
	override fun invoke(selectedDevice: DiscoveryResult, state: FirmwareViewModel.State.Success) {
		// A bricked device goes straight to a software-only update that carries both the installed
		// and the available software.
		val configuration = when (state) {
			is FirmwareViewModel.State.BrickedSuccess -> Configuration.FirmwareRunningArgs(
				session = args.session,
				firmwareSpecs = FirmwareUpdateSpecs.SwOnly(
					selectedDevice,
					state.installedSw,
					state.availableSw
				)
			)
			is FirmwareViewModel.State.NonBrickedSuccess -> {
				// Without a manufacturer model the update starts at once, and each available
				// target is nulled when its update flag is false.
				if (state.manufacturerModel == null) {
					Configuration.FirmwareRunningArgs(
						session = args.session,
						firmwareSpecs = FirmwareUpdateSpecs.WithParams(
							selectedDevice,
							state.installedSw,
							state.availableSw.takeIf { state.swUpdateNeeded },
							state.installedCm,
							state.availableCm.takeIf { state.cmUpdateNeeded }
						)
					)
				} else {
					// With a model, a parameters step comes first; here availableCm is passed
					// whether or not cmUpdateNeeded is set.
					Configuration.FirmwareParamsArgs(
						session = args.session,
						specs = Configuration.FirmwareParamsArgs.Specs(
							selectedDevice,
							state.installedSw,
							state.availableSw.takeIf { state.swUpdateNeeded },
							state.installedCm,
							state.availableCm,
							manufacturerModel = state.manufacturerModel
						)
					)
				}
			}
		}
		root.router.push(configuration)
	}

}
