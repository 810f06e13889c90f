/*
 * Truncates the stack so its newest FirmwareArgs entry becomes the last element, searching from
 * the top down; empty stacks and stacks lacking one produce an empty list.
 */
package com.renlevik.diagnostics.ui

internal class FirmwareFailedPopFilter : (List<Configuration>) -> List<Configuration> {
	override fun invoke(stack: List<Configuration>): List<Configuration> =
		stack.takeIf(List<Configuration>::isNotEmpty)
			?.listIterator(stack.size)
			?.run {
				stack.take(
					sequence<Configuration> {
						// The lazy sequence walks the iterator backwards, and indexOfFirst stops
						// pulling elements at the first match.
						while (hasPrevious()) {
							yield(previous())
						}
					}
						.indexOfFirst { it is Configuration.FirmwareArgs }
						.takeIf { it >= 0 }
						?.let { stack.size - it }
						?: return@run emptyList<Configuration>()
				)
			} ?: emptyList()
}
