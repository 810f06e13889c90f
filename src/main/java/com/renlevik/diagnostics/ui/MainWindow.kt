package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.FrameWindowScope
import java.awt.Dimension

/**
 * Holds the main window content as one shared composable lambda instead of rebuilding it per call.
 */
object MainWindow {
    // Content of the main window; keeps the frame from shrinking below the layout's minimum size
    internal val content: @Composable FrameWindowScope.() -> Unit = {
        window.minimumSize = Dimension(1280, 750)
        MainContent(this)
    }
}
