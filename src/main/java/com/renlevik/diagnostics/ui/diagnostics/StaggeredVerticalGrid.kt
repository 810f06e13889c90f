/*
 * Arranges a fixed, non-lazy set of composables into a vertically scrolling grid whose column
 * count is set by the available width divided by a minimum cell size. The list and array helpers
 * forward to the scope's items(count) builder, so every entry is looked up by index. Cells are
 * numbered row by row, but they are emitted column by column. Each column is a Column of cells,
 * and empty slots in the last row become spacers.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.max

/**
 * Add a list of items.
 */
inline fun <T> StaggeredGridScope.items(
    items: List<T>,
    crossinline itemContent: @Composable (item: T) -> Unit,
) = items(items.size) { itemContent(items[it]) }

/**
 * Add a list of items with index.
 */
inline fun <T> StaggeredGridScope.itemsIndexed(
    items: List<T>,
    crossinline itemContent: @Composable (index: Int, item: T) -> Unit,
) = items(items.size) { itemContent(it, items[it]) }

/**
 * Add an array of items.
 */
inline fun <T> StaggeredGridScope.items(
    items: Array<T>,
    crossinline itemContent: @Composable (item: T) -> Unit,
) = items(items.size) { itemContent(items[it]) }

/**
 * Add an array of items with index.
 */
inline fun <T> StaggeredGridScope.itemsIndexed(
    items: Array<T>,
    crossinline itemContent: @Composable (index: Int, item: T) -> Unit,
) = items(items.size) { itemContent(it, items[it]) }

/**
 *
 * Layouts its items in rows and columns in a grid without lazy load.
 * @param cellsMinSize the minimum size for flex-wrap
 * @param modifier Modifier
 * @param horizontalArrangement The horizontal arrangement of the layout's children.
 * @param verticalArrangement The vertical arrangement of the layout's children.
 * @param content for rows and columns
 */
@Composable
fun StaggeredVerticalGrid(
    cellsMinSize: Dp,
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal,
    verticalArrangement: Arrangement.Vertical,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: StaggeredGridScope.() -> Unit,
) {
    // All content is collected before layout, so totalSize is known when the columns and rows are
    // computed.
    val itemScope = StaggeredVerticalGridImpl().also(content)
    BoxWithConstraints(
        modifier
            .verticalScroll(rememberScrollState())
            .padding(contentPadding)
    ) {
        // The padding modifier comes after verticalScroll, so maxWidth is measured inside the
        // content padding. Only the width is used, because the scroll leaves the height unbounded.
        val cellSize = maxWidth
        // Flooring keeps every cell at least cellsMinSize wide; max forces one column when the
        // width is smaller than cellsMinSize. Example: 360dp / 100dp = 3.6 gives 3 columns.
        val columns = max((cellSize / cellsMinSize).toInt(), 1)
        // This is ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
        val rows = (itemScope.totalSize + columns - 1) / columns
        val horizontal = horizontalArrangement
        val vertical = verticalArrangement
        Row {
            repeat(columns) { column ->
                Column {
                    repeat(rows) { row ->
                        val horizontalPaddingStart = if (column == 0) 0.dp else horizontal.spacing / 2
                        // Interior edges get half the spacing on each side, so neighbouring cells
                        // add up to the full gap, while outer edges stay flush.
                        val horizontalPaddingEnd = if (column == columns - 1) 0.dp else horizontal.spacing / 2
                        val verticalPaddingStart = if (row == 0) 0.dp else vertical.spacing / 2
                        val verticalPaddingEnd = if (row == (rows - 1)) 0.dp else vertical.spacing / 2
                        val itemPadding = PaddingValues(
                            horizontalPaddingStart,
                            verticalPaddingStart,
                            horizontalPaddingEnd,
                            verticalPaddingEnd,
                        )
                        // Row-major index: with 3 columns, row 2 of column 1 is item 7.
                        val index = row * columns + column
                        // Slots past the last item, such as index 7 of 7 items, get a spacer
                        // instead of a cell.
                        if (index < itemScope.totalSize) {
                            // Each cell gets an equal share of the width, for example 360dp / 3 =
                            // 120dp.
                            Box(
                                modifier = Modifier
                                    .width(cellSize / columns)
                                    .padding(itemPadding),
                                contentAlignment = Alignment.TopStart
                            ) {
                                itemScope.contentFor(index)()
                            }
                        } else {
                            Spacer(Modifier.weight(1f, true))
                        }
                    }
                }
            }
        }
    }
}
