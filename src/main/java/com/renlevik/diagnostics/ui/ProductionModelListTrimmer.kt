package com.renlevik.diagnostics.ui

/**
 * Drops configurations from the top of the navigation stack until a production model list is on top.
 */
class ProductionModelListTrimmer : (List<Configuration>) -> List<Configuration> {
    override fun invoke(stack: List<Configuration>): List<Configuration> {
        // Walks from the top of the stack down; once a production model list is kept, every
        // configuration below it is kept too. An empty result means none was found.
        return stack.foldRight(mutableListOf<Configuration>()) { configuration, acc ->
            when {
                acc.isNotEmpty() -> acc.apply { add(configuration) }
                configuration is Configuration.ProductionModelListArgs ->
                    acc.apply { add(configuration) }
                else -> acc
            }
        }.asReversed()
    }
}
