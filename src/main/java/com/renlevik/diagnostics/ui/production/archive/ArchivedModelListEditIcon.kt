/*
 * Supplies a composable row-content lambda that draws a fixed-size edit image, centered
 * vertically, for any button content slot scoped to RowScope.
 */
package com.renlevik.diagnostics.ui.production.archive

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Button content showing the edit icon.
 */
class ArchivedModelListEditIcon {
    companion object {

        /**
         * Being a RowScope extension is what makes align(Alignment.CenterVertically) available
         * inside the Image modifier.
         */
        internal val content: @Composable RowScope.() -> Unit = {
            Image(
                painter = painterResource("ic_edit_white.png"),
                contentDescription = "Edit",
                modifier = Modifier.size(19.dp, 20.dp).align(Alignment.CenterVertically)
            )
        }
    }
}
