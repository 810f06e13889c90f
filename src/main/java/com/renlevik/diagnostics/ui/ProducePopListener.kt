package com.renlevik.diagnostics.ui

internal class ProducePopListener : (List<Configuration>, List<Configuration>) -> Unit {
	/**
	 * Runs after the pop and has nothing left to do.
	 */
	override fun invoke(
		newStack: List<Configuration>,
		oldStack: List<Configuration>
	) {
		// Nothing to do once the stack has been popped
	}
}
