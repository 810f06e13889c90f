/*
 * Draws a generic dropdown selector: the caller renders the current item through
 * selectedItemFactory and each menu entry through dropdownItemFactory. Open or closed state lives
 * only here, while the selection is owned by the caller, so picking an entry reports it through
 * onItemSelected and closes the menu, and the shown item changes only when a new selectedItem is
 * passed in.
 */
package com.renlevik.diagnostics.composables

import androidx.compose.desktop.ui.tooling.preview.Preview
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun <T> DropdownList(
    modifier: Modifier = Modifier,
    dropDownModifier: Modifier = Modifier,
    items: List<T>,
    selectedItem: T,
    onItemSelected: (item: T) -> Unit,
    selectedItemFactory: @Composable (BoxScope, Modifier, item: T) -> Unit,
    dropdownItemFactory: @Composable (RowScope, item: T, position: Int) -> Unit
) {
    // remember keeps the open flag across recompositions; it starts closed.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = modifier.wrapContentSize(Alignment.TopStart)) {
        // The menu opens only if selectedItemFactory applies this clickable modifier to what it
        // draws.
        selectedItemFactory(this, Modifier.clickable { expanded = true }, selectedItem)
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = dropDownModifier
        ) {
            // The index also reaches dropdownItemFactory as position; items[index] is the same
            // element as item.
            items.forEachIndexed { index, item ->
                DropdownMenuItem(onClick = {
                    onItemSelected(items[index])
                    expanded = false
                }) {
                    dropdownItemFactory(this, item, index)
                }
            }
        }
    }
}

@Preview
@Composable
fun DropdownListPreview() {
    // The callback ignores selections, so this preview always shows "one".
    DropdownList(
        items = listOf("one", "two", "three"),
        selectedItem = "one",
        onItemSelected = {},
        selectedItemFactory = { _, _, text ->
            Text(text = text)
        },
        dropdownItemFactory = { _, item, _ ->
            Text(text = item)
        }
    )
}
