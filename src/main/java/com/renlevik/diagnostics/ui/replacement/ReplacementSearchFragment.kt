/*
 * Draws the screen for choosing a replacement model once an earlier load has succeeded.
 * ReplacementSearchFragment keeps one ReplacementSearchViewModel per loadSuccess, starts its load
 * in a LaunchedEffect, and draws a loading, network-failure or content branch depending on
 * viewModel.uiState. The content branch has two panes. The filters pane holds a manufacturer
 * dropdown and a text query, and both send their changes back to the view model. The list pane
 * shows content.filteredModelList. Picking a model passes the view model's loadSuccess and that
 * model to onStartProduction, and the back button passes loadSuccess to onBackToSerialSearch.
 */
package com.renlevik.diagnostics.ui.replacement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renlevik.diagnostics.composables.DropdownList
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.ui.ThemeColors

/**
 * Builds the row label from the manufacturer name, a spaced dash and the model name; for example,
 * manufacturer "Acme" and model "X1" give "Acme - X1".
 */
internal fun ManufacturerModelModel.nameWithManufacturerName(): String {
    return "${manufacturer.name} - $name"
}

@Composable
private fun rememberReplacementSearchViewModel(loadSuccess: ReplacementLoadViewModel.State.Success): ReplacementSearchViewModel {
    // This scope belongs to the composition, so coroutines started in it are cancelled when this
    // composable leaves the screen. Because it is remembered on its own, a new view model created
    // for a changed loadSuccess receives the same scope as the previous one.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on loadSuccess, the view model and its state survive recomposition; only a loadSuccess
    // that is not equal to the previous one creates a fresh view model.
    return remember(loadSuccess) { ReplacementSearchViewModel(coroutineScope, loadSuccess) }
}

@Composable
fun BoxScope.ReplacementSearchFragment(
    loadSuccess: ReplacementLoadViewModel.State.Success,
    onBackToSerialSearch: (ReplacementLoadViewModel.State.Success) -> Unit,
    onStartProduction: (ReplacementLoadViewModel.State.Success, ManufacturerModelModel) -> Unit,
) {
    // Every state read below, including filters, query and list, comes from this one instance, so
    // all child composables share the same view model.
    val viewModel = rememberReplacementSearchViewModel(loadSuccess)
    val strings = LocalUiStrings.current

    // Keyed on the view model, load() runs once per view model, not on every recomposition. A new
    // view model from a changed loadSuccess triggers its own load.
    LaunchedEffect(viewModel) {
        viewModel.load()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Sends back the loadSuccess this composable received, so the serial search can be
        // restored from the same loaded data.
        TextButton(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            onClick = { onBackToSerialSearch(loadSuccess) },
            colors = ButtonDefaults.textButtonColors(contentColor = ThemeColors.textGray),
        ) {
            Text(strings.replacement.search.backToSerialNumberSearchAction)
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Exactly one branch fills the box at a time; any state other than these three draws
            // nothing here.
            when (val state = viewModel.uiState) {
                is ReplacementSearchViewModel.State.Loading -> Loading()
                is ReplacementSearchViewModel.State.ErrorNetwork -> Failure(viewModel, state)
                is ReplacementSearchViewModel.State.Content -> Content(viewModel, state, onStartProduction)
                else -> Unit
            }
        }
    }
}

@Composable
private fun BoxScope.Content(
    viewModel: ReplacementSearchViewModel,
    content: ReplacementSearchViewModel.State.Content,
    onStartProduction: (ReplacementLoadViewModel.State.Success, ManufacturerModelModel) -> Unit,
) {
    // The bottom padding is larger than the top padding, which leaves extra space under both
    // panes.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 32.dp, top = 32.dp, end = 24.dp, bottom = 64.dp),
    ) {
        // The filters pane has a fixed width of 412dp and only the height its content needs, while
        // weight(1f) on the list pane gives that pane all remaining width and full height.
        Surface(
            modifier = Modifier
                .wrapContentHeight()
                .width(412.dp),
            color = Color.White
        ) {
            ContentFilters(viewModel, content)
        }
        Spacer(modifier = Modifier.width(24.dp))
        Surface(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            color = Color.White,
        ) {
            ContentList(viewModel, content, onStartProduction)
        }
    }

}

@Composable
private fun ContentFilters(
    viewModel: ReplacementSearchViewModel,
    content: ReplacementSearchViewModel.State.Content
) {
    val strings = LocalUiStrings.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 32.dp),
            text = strings.replacement.search.filtersTitle,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h4.copy(color = ThemeColors.textBlack)
        )

        Spacer(modifier = Modifier.height(48.dp))

        // Manufacturer list
        run {
            // A leading null acts as the "no manufacturer" choice; for example, manufacturers [A,
            // B] become [null, A, B], and choosing the first entry passes null to
            // onSelectedManufacturerChange.
            val manufacturerList = listOf(null) + content.manufacturerList
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .requiredHeight(52.dp)
                    .clip(MaterialTheme.shapes.medium)
                    .background(MaterialTheme.colors.onSurface.copy(alpha = 0.12f))
            ) {
                // DropdownList draws the current choice through selectedItemFactory and each menu
                // entry through dropdownItemFactory, and the selected value always comes from
                // content.selectedManufacturer.
                DropdownList(
                    modifier = Modifier
                        .wrapContentSize()
                        .requiredWidth(200.dp),
                    items = manufacturerList,
                    selectedItem = content.selectedManufacturer,
                    onItemSelected = { viewModel.onSelectedManufacturerChange(it) },
                    selectedItemFactory = { _, itemModifier, manufacturer ->
                        Row(
                            modifier = itemModifier
                                .padding(8.dp)
                                .fillMaxSize(),
                        ) {
                            // When nothing is selected, the closed dropdown shows the hint text
                            // instead of a manufacturer name.
                            Text(
                                modifier = itemModifier
                                    .align(Alignment.CenterVertically)
                                    .weight(1.0f),
                                text = manufacturer?.name ?: strings.replacement.search.filtersManufacturerHint
                            )
                            Icon(
                                modifier = Modifier.align(Alignment.CenterVertically),
                                imageVector = Icons.Filled.ArrowDropDown,
                                contentDescription = "drop down arrow"
                            )
                        }
                    },
                    dropdownItemFactory = { rowScope, manufacturer, _ -> with(rowScope) {
                        // with(rowScope) is what makes align(Alignment.CenterVertically)
                        // available, because that modifier only exists inside a Row scope; the
                        // null entry is labelled with the "all" text.
                        Text(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .fillMaxSize()
                                .padding(8.dp),
                            text = manufacturer?.name ?: strings.replacement.search.filtersManufacturerAll
                        )
                    } },
                )
            }
        }

        Spacer(modifier = Modifier.height(32.dp))

        // The field is controlled: it shows content.searchQuery, so typed text appears only after
        // onSearchQueryChanged produces a state that carries the new query.
        TextField(
            modifier = Modifier.fillMaxWidth(),
            value = content.searchQuery,
            onValueChange = { viewModel.onSearchQueryChanged(it) },
            label = { Text(strings.replacement.search.filtersQueryHint) },
            singleLine = true,
        )
    }
}

@Composable
private fun ContentList(
    viewModel: ReplacementSearchViewModel,
    content: ReplacementSearchViewModel.State.Content,
    onStartProduction: (ReplacementLoadViewModel.State.Success, ManufacturerModelModel) -> Unit
) {
    val strings = LocalUiStrings.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 32.dp),
            text = strings.replacement.search.modelListTitle,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h4.copy(color = ThemeColors.textBlack)
        )

        Spacer(modifier = Modifier.height(24.dp))

        LazyColumn(
            Modifier.fillMaxSize()
        ) {
            // Rows are built by index over filteredModelList; an empty filtered list draws no rows
            // and no message, leaving only the title.
            items(content.filteredModelList.size) { idx ->
                val model = content.filteredModelList[idx]
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                ) {
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .weight(1f),
                        text = model.nameWithManufacturerName(),
                    )
                    // Each row's button captures its own model, together with the loadSuccess held
                    // by the view model, and passes both to onStartProduction.
                    Button(
                        onClick = { onStartProduction(viewModel.loadSuccess, model) },
                    ) {
                        Text(strings.replacement.search.useModelAction)
                    }
                }
            }
        }
    }
}

/**
 * Uses BoxScope so the spinner and text can centre themselves inside the parent Box, unlike the
 * content branch, which fills it.
 */
@Composable
private fun BoxScope.Loading() {
    val strings = LocalUiStrings.current
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center)
    ) {
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = strings.generic.loadingInProgress,
            style = MaterialTheme.typography.h2,
        )
    }
}

/**
 * Shows a fixed title, then the repository error turned into localized text through
 * description(strings), then a retry button.
 */
@Composable
private fun BoxScope.Failure(
    viewModel: ReplacementSearchViewModel,
    failure: ReplacementSearchViewModel.State.ErrorNetwork,
) {
    val strings = LocalUiStrings.current
    Column(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center)
    ) {
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = strings.replacement.search.failureTitle,
            style = MaterialTheme.typography.h2,
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = failure.repositoryError.description(strings),
            style = MaterialTheme.typography.h3
        )

        Spacer(modifier = Modifier.height(48.dp))

        // Retry calls load() directly on every click rather than through LaunchedEffect, so it can
        // run any number of times; the minimum size keeps the button a fixed large target even
        // when the label is short.
        Button(
            modifier = Modifier.sizeIn(minWidth = 265.dp, minHeight = 57.dp),
            onClick = { viewModel.load() },
            colors = ButtonDefaults.buttonColors(MaterialTheme.colors.secondary),
        ) {
            Text(strings.replacement.search.retryAction)
        }
    }
}
