/*
 * Trims the stack to its topmost ConnectArgs entry, keeping it and everything beneath it; an empty
 * stack or one with no ConnectArgs gives an empty list.
 */
package com.renlevik.diagnostics.ui

internal class MenuPopFilter : (List<Configuration>) -> List<Configuration> {
	override fun invoke(stack: List<Configuration>): List<Configuration> =
		stack.takeIf(List<Configuration>::isNotEmpty)
			?.listIterator(stack.size)
			?.run {
				// With [C, M, D], C sits at reversed index 2, so take(3 - 2) leaves [C].
				stack.take(
					sequence<Configuration> {
						while (hasPrevious()) {
							yield(previous())
						}
					}
						.indexOfFirst { it is Configuration.ConnectArgs }
						.takeIf { it >= 0 }
						?.let { stack.size - it }
						?: return@run emptyList<Configuration>()
				)
			} ?: emptyList()
}
