package com.renlevik.diagnostics.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image
import kotlin.coroutines.CoroutineContext

/**
 * Renders content off-screen into a width by height pixel image and returns it as PNG bytes. The
 * scene is closed even when rendering or encoding throws. The defaults give a 900 by 900 image.
 */
suspend fun takeScreenshot(
    width: Int = 900,
    height: Int = 900,
    coroutineContext: CoroutineContext = Dispatchers.Unconfined,
    content: @Composable () -> Unit
): ByteArray? {
    // The scene renders at density 2, so content measured in dp fills the pixel width and height
    // at half scale.
    return ImageComposeScene(
        width,
        height,
        Density( 2.0f ),
        coroutineContext,
        content
    ).let { scene -> try { withContext( Dispatchers.Default ){
        // Frames a second apart let the pie, then its labels' one-second fade, run to their end
        // before the frame that is captured.
        for ( second in 0L..3L ) scene.render( second * 1_000_000_000 )
        // Returns null when PNG encoding fails.
        scene.render( 4_000_000_000 ).encodeToData( EncodedImageFormat.PNG )?.bytes
    } } finally { scene.close() } }
}
