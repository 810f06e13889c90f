/*
 * Pops back to the most recent LoginArgs entry and keeps it as the new top; an empty stack or no
 * LoginArgs gives an empty list.
 */
package com.renlevik.diagnostics.ui

internal class LoggedOutPopFilter : (List<Configuration>) -> List<Configuration> {
	override fun invoke(stack: List<Configuration>): List<Configuration> =
		stack.takeIf(List<Configuration>::isNotEmpty)
			?.listIterator(stack.size)
			?.run {
				// Reversed index i maps to take(size - i), so a LoginArgs entry that is already on
				// top keeps the whole stack.
				stack.take(
					sequence<Configuration> {
						while (hasPrevious()) {
							yield(previous())
						}
					}
						.indexOfFirst { it is Configuration.LoginArgs }
						.takeIf { it >= 0 }
						?.let { stack.size - it }
						?: return@run emptyList<Configuration>()
				)
			} ?: emptyList()
}
