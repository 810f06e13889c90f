/*
 * Supplies the edit image as reusable row content, sized 19 by 20 dp and centred vertically.
 */
package com.renlevik.diagnostics.ui.production

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * As a RowScope extension it can only be used inside a Row, which provides align.
 */
internal val editIcon: @Composable RowScope.() -> Unit = {
      Image(
        painterResource("ic_edit_white.png"),
        contentDescription = "Edit",
        modifier = Modifier.size(19.dp,20.dp).align(Alignment.CenterVertically)
      )
    }
