package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.runtime.Composable

/**
 * Receiver of the StaggeredVerticalGrid content: registers the cells in the order they are shown.
 */
interface StaggeredGridScope {
    fun item(content: @Composable () -> Unit)

    /**
     * Each cell receives its position within this call, starting at 0, not its overall grid index.
     */
    fun items(count: Int, itemContent: @Composable (index: Int) -> Unit)
}

/**
 * Holds the registered cells; contentFor(index) gives the cell at that position.
 */
class StaggeredVerticalGridImpl : StaggeredGridScope {
    private val contents = mutableListOf<@Composable () -> Unit>()

    val totalSize: Int get() = contents.size

    override fun item(content: @Composable () -> Unit) {
        contents.add(content)
    }

    override fun items(count: Int, itemContent: @Composable (index: Int) -> Unit) {
        repeat(count) { index -> contents.add { itemContent(index) } }
    }

    /**
     * Throws for an index outside 0 until totalSize, so the grid checks totalSize before calling.
     */
    fun contentFor(index: Int): @Composable () -> Unit = contents[index]
}
