/*
 * Pops back to the newest ProductionModelListArgs entry, keeping it and everything under it; an
 * empty stack or no matching entry produces an empty list.
 */
package com.renlevik.diagnostics.ui

internal class ProductionModelDetailsPopFilter : (List<Configuration>) -> List<Configuration> {
	override fun invoke(stack: List<Configuration>): List<Configuration> =
		stack.takeIf(List<Configuration>::isNotEmpty)
			?.listIterator(stack.size)
			?.run {
				// Scanning runs from the top, so with two list entries the upper one wins; for [L,
				// D], take(2 - 1) leaves [L].
				stack.take(
					sequence<Configuration> {
						while (hasPrevious()) {
							yield(previous())
						}
					}
						.indexOfFirst { it is Configuration.ProductionModelListArgs }
						.takeIf { it >= 0 }
						?.let { stack.size - it }
						?: return@run emptyList<Configuration>()
				)
			} ?: emptyList()
}
