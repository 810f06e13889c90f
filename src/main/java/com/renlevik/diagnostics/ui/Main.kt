/*
 * Holds app-wide state in a singleton and starts the desktop app. main sets up crash reporting,
 * then opens one Compose window of 1280 by 750 dp. MainContent stores that window in Main, builds
 * one Root whose lifecycle follows the composition, and shows it inside the app theme. The CAN
 * communication manager must be assigned before it is read; callers can check
 * canCommunicationManagerInitDone first.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.resume
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.DeviceConnection
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.diagnostics.communication.transport.DummyClient
import com.renlevik.diagnostics.crash_reporting.CrashReporting
import com.renlevik.diagnostics.data.repository.model.LoginModel
import com.renlevik.diagnostics.data.repository.model.UserModel
import java.awt.Window

object Main {
    /**
     * Becomes true on the first assignment of canCommunicationManager and nothing in the code
     * resets it.
     */
    var canCommunicationManagerInitDone = false
        private set
    private var canComManBackingField: CanCommunicationManager? = null
    /**
     * Reading this before any assignment throws NullPointerException because of the non-null
     * assertion.
     */
    var canCommunicationManager: CanCommunicationManager
        get() = canComManBackingField!!
        set(value) {
            canCommunicationManagerInitDone = true
            canComManBackingField = value
        }

    var appUpdateAvailable = false
    /**
     * Assigned in MainContent; reading it before the window is composed throws
     * UninitializedPropertyAccessException.
     */
    lateinit var window: Window

    //FUNZIONI USATE NEI PREVIEW DEI COMPOSABLES
    fun composablePreviewCanCM(): CanCommunicationManager = CanCommunicationManager(DeviceConnection(CanbusClient.CanConfig("", "500"), ), {DummyClient()})

    /**
     * Returns a fixed session at the manufacturer level for both access and firmware parameters.
     */
    fun composablePreviewUserSession(): UserSession = UserSession(
        LoginModel(
            UserModel(
                "preview@user.example",
                "Preview User",
                UserModel.AccessLevel.MANUFACTURER,
                UserModel.FwParamsLevel.MANUFACTURER,
                null
            )
        )
    )
}

fun main() {
    // Runs before the Compose application starts.
    CrashReporting.init()
    application {
        Window(
            onCloseRequest = ::exitApplication,
            state = rememberWindowState(size = DpSize(1280.dp, 750.dp)),
            content = MainWindow.content,
        )
    }
}

/**
 * Builds the one Root for the window and shows it in the app's theme.
 */
@Composable
fun MainContent(scope: FrameWindowScope) {
    // Runs on every recomposition, but it always stores the same window.
    Main.window = scope.window
    // remember keeps one lifecycle and one Root across recompositions; without it, each
    // recomposition would build a new Root.
    val lifecycle = remember { LifecycleRegistry() }
    val root = remember { Root(DefaultComponentContext(lifecycle), scope.window) }
    // The key is the remembered lifecycle, so the effect runs once: the lifecycle resumes on entry
    // and is destroyed when the content leaves the composition.
    DisposableEffect(lifecycle) {
        lifecycle.resume()
        onDispose { lifecycle.destroy() }
    }
    // Only the listed colour and text slots are replaced; all other slots keep the lightColors and
    // Typography defaults.
    MaterialTheme(
        colors = lightColors(
            primary = ThemeColors.primary,
            secondary = ThemeColors.secondary,
            onSecondary = ThemeColors.onSecondary,
        ),
        typography = Typography(
            defaultFontFamily = ThemeFonts.barlowFamily,
            h1 = TextStyles.h1,
            h2 = TextStyles.h2,
            h3 = TextStyles.h3,
            h4 = TextStyles.h4,
            subtitle1 = TextStyles.subtitle1,
            body1 = TextStyles.body,
        ),
    ) {
        RootUi(root)
    }
}
