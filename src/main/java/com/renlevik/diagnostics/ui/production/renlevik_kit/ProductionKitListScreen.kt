/*
 * Shows the list of production kits. It loads them from the view model when the screen opens and
 * shows the last update time, an error or a loading message in a status bar that can reload. Below
 * that, a header with a cancel button sits above a grid of kits. ProductionKitListScreen collects
 * kitListState and hands it down through Content to KitList, which adds grid items only for a
 * successful result. On error or while loading the grid stays empty and the status bar carries the
 * message. The chosen kit goes back to the caller through onUseClicked.
 */
package com.renlevik.diagnostics.ui.production.renlevik_kit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renlevik.diagnostics.composables.CustomAppBar
import com.renlevik.diagnostics.composables.LastUpdateBar
import com.renlevik.diagnostics.composables.format
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.RenlevikKitModel
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.i18n.localUiStrings
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostics.utils.viewmodel.ResultEvent

@Composable
fun ProductionKitListScreen(
    viewModel: ProductionKitListViewModel,
    onBack: () -> Unit,
    onUseClicked: (RenlevikKitModel) -> Unit
) {
    // The constant key makes the load run once when the screen enters composition, not on every
    // recomposition. Later reloads come only from the status bar's callback.
    LaunchedEffect(true) {
        viewModel.loadKits()
    }

    val kitListState by viewModel.kitListState.collectAsState()
    val strings = localUiStrings.current

    Column(modifier = Modifier.fillMaxSize()) {

        CustomAppBar(title = strings.production.kitList.title, hasBack = true, onBack = onBack)
        Divider()

        // A null state, or a result that is neither Error nor Success, falls through to the
        // loading text. On Success the bar shows when the event was created, formatted.
        val statusText = when (val x = kitListState?.result) {
            is RepositoryResult.Error -> x.description(strings)
            is RepositoryResult.Success -> kitListState!!.creationInstant.format()
            else -> strings.generic.loadingInProgress
        }
        LastUpdateBar(statusText) { viewModel.loadKits() }

        // weight(1f) gives this surface all the height left below the app bar, divider and status
        // bar.
        Surface(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            color = ThemeColors.backgroundGray
        ) {
            Box(modifier = Modifier.fillMaxSize().padding(start = 48.dp, top = 24.dp, end = 32.dp, bottom = 40.dp)) {
                // onBack is passed as the cancel handler, so the header's cancel button does the
                // same as the app bar's back arrow.
                Content(kitListState, onBack, onUseClicked)
            }
        }
    }
}

@Composable
private fun BoxScope.Content(kitListState: ResultEvent<List<RenlevikKitModel>>?,
                             onCancel: () -> Unit,
                             onUseClicked: (RenlevikKitModel) -> Unit
) {
    // The column wraps its content and is centred in the padded box. Inside it, the white
    // surface's weight(1f) gives the kit list whatever height the header and the 40dp spacer
    // leave.
    Column(modifier = Modifier.wrapContentSize().align(Alignment.Center)) {
        Header(onCancel)
        Spacer(modifier = Modifier.height(40.dp))
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            color = Color.White
        ) {
            KitList(kitListState, onUseClicked)
        }
    }
}

@Composable
private fun ColumnScope.Header(
    onCancel: () -> Unit
) {
    val strings = localUiStrings.current

    Row(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {

        // weight(1f) lets the titles take all width not used by the spacer and the cancel button,
        // which keeps its minimum size.
        Column(modifier = Modifier.weight(1f).wrapContentHeight().align(Alignment.CenterVertically)) {
            Text(text = strings.production.kitList.kitListSubtitle, style = MaterialTheme.typography.h4)
            Spacer(modifier = Modifier.height(16.dp))
            Text(text = strings.production.kitList.kitListTitle, style = MaterialTheme.typography.h1)
        }

        Spacer(modifier = Modifier.width(8.dp))

        // sizeIn keeps the button at least 265 by 57 dp even when the label is short.
        Button(
            onClick = onCancel,
            modifier = Modifier.align(Alignment.CenterVertically)
                .sizeIn(minWidth = 265.dp, minHeight = 57.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.secondary)
        ) {
            Text(text = strings.production.kitList.cancelAction)
        }
    }
}

@Composable
private fun KitList(showResultOf: ResultEvent<List<RenlevikKitModel>>?, onUseClicked: (RenlevikKitModel) -> Unit) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Adaptive fits as many columns of at least 450dp as the width allows. For example, a
        // 1000dp grid minus 32dp of horizontal padding leaves 968dp, which fits two columns with
        // the 32dp gap but not three.
        LazyVerticalGrid(columns = GridCells.Adaptive(450.dp),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            // Error, loading and null states add no items here, because their text already appears
            // in the status bar.
            showResultOf?.result?.let { result ->

                if (result is RepositoryResult.Success) {
                    result.data.forEach { kit ->
                        item {
                            // KitItemContent returns a value that is invoked with this item's
                            // LazyGridItemScope as its receiver.
                            KitItemContent(kit, onUseClicked)(this)
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun LazyGridItemScope.KitItem(kit: RenlevikKitModel, onUseClicked: () -> Unit) {
    val strings = localUiStrings.current

    // The fixed 88dp height is shared: the row's weight(1f) takes whatever the bottom divider
    // leaves.
    Column(modifier = Modifier.fillMaxWidth().height(88.dp)) {
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(start = 8.dp, end = 16.dp)
        ) {
            // The name's weight(1f) pushes the button to the row's end, and a long name is given
            // only the width the button leaves.
            Text(
                text = kit.name,
                modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                style = MaterialTheme.typography.body1.copy(fontSize = 18.sp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Unlike KitList's callback, onUseClicked here takes no kit, so the caller must
            // capture the kit when building it.
            Button(
                onClick = onUseClicked,
                modifier = Modifier
                    .height(42.dp)
                    .widthIn(min = 105.dp)
                    .align(Alignment.CenterVertically)
            ) {
                Text(text = strings.production.kitList.useAction)
            }
        }
        Divider()
    }
}
