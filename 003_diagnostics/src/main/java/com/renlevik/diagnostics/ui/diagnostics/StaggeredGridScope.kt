package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.runtime.Composable

/**
 * Receiver of the StaggeredVerticalGrid content: each call adds cells in order.
 */
interface StaggeredGridScope {
    fun item(content: @Composable () -> Unit)

    fun items(count: Int, itemContent: @Composable (index: Int) -> Unit)
}

/**
 * Collects the cells registered by the content, so the grid can place them once it knows its
 * width.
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

    fun contentFor(index: Int): @Composable () -> Unit = contents[index]
}
