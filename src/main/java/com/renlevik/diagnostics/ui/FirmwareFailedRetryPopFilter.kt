/*
 * Keeps the stack up to and including its topmost FirmwareArgs entry and drops everything pushed
 * after it, or returns an empty list when the stack is empty or has no match.
 */
package com.renlevik.diagnostics.ui

internal class FirmwareFailedRetryPopFilter : (List<Configuration>) -> List<Configuration> {
	override fun invoke(stack: List<Configuration>): List<Configuration> =
		stack.takeIf(List<Configuration>::isNotEmpty)
			?.listIterator(stack.size)
			?.run {
				// With [F, X] the match sits at reversed index 1, and take(2 - 1) keeps [F].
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
