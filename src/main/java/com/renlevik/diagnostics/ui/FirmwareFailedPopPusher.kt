/*
 * Pushes a FirmwareRunningArgs configuration onto root.router, reusing the session from the
 * FirmwareFailedArgs and the supplied FirmwareUpdateSpecs; both stack arguments are ignored.
 */
package com.renlevik.diagnostics.ui

import com.arkivanov.decompose.router.stack.push

internal class FirmwareFailedPopPusher(
	private val root: Root,
	private val args: Configuration.FirmwareFailedArgs,
	private val specs: FirmwareUpdateSpecs
) :
	(List<Configuration>, List<Configuration>) -> Unit {
	override fun invoke(
		newStack: List<Configuration>,
		oldStack: List<Configuration>
	) {
		root.router.push(
			Configuration.FirmwareRunningArgs(
				session = args.session,
				firmwareSpecs = specs
			)
		)
	}
}
