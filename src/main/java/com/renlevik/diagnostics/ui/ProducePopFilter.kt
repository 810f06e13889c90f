/*
 * Drops every entry above the most recent ProductionSummaryArgs and keeps that entry as the new
 * top, or returns an empty list if the stack is empty or has none.
 */
package com.renlevik.diagnostics.ui

internal class ProducePopFilter : (List<Configuration>) -> List<Configuration> {
	override fun invoke(stack: List<Configuration>): List<Configuration> =
		stack.takeIf(List<Configuration>::isNotEmpty)
			?.listIterator(stack.size)
			?.run {
				// For [S, P, Q] the match is at reversed index 2, and take(3 - 2) keeps [S].
				stack.take(
					sequence<Configuration> {
						while (hasPrevious()) {
							yield(previous())
						}
					}
						.indexOfFirst { it is Configuration.ProductionSummaryArgs }
						.takeIf { it >= 0 }
						?.let { stack.size - it }
						?: return@run emptyList<Configuration>()
				)
			} ?: emptyList()
}
