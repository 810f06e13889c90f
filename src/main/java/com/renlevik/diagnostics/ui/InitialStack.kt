/*
 * Supplies a starting navigation stack holding only the given configuration.
 */
package com.renlevik.diagnostics.ui

class InitialStack(
    private val initialConfiguration: Configuration,
) : () -> List<Configuration> {
    override fun invoke(): List<Configuration> = listOf(initialConfiguration)
}
