/*
 * Cuts the stack back to its topmost FirmwareArgs entry, keeping that entry and everything below
 * it; an empty stack or one without such an entry yields an empty list.
 */
package com.renlevik.diagnostics.ui

internal class FirmwareDonePopFilter : (List<Configuration>) -> List<Configuration> {
	override fun invoke(stack: List<Configuration>): List<Configuration> =
		stack.takeIf(List<Configuration>::isNotEmpty)
			?.listIterator(stack.size)
			?.run {
				// The top is reversed index 0, so for [A, F, B, C] the match is at 2 and take(4 -
				// 2) leaves [A, F].
				stack.take(
					sequence<Configuration> {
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
