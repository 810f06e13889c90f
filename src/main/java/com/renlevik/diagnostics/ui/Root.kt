/*
 * Builds and drives the app's single navigation stack. Each Configuration is turned into a screen
 * component whose callbacks push, pop or trim that stack, so all screen-to-screen flow is wired
 * here. Screens after Connect copy the session from their own configuration into the next one they
 * push, so every later entry carries it. Multi-step flows such as production, replacement and
 * firmware update end with popWhile calls that return, by type, to the screen where the flow
 * began. RootUi starts networking and analytics once, renders the active child and refreshes the
 * window title, while access-denied signals log out to Login.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.awt.ComposeWindow
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.pop
import com.arkivanov.decompose.router.stack.popWhile
import com.arkivanov.decompose.router.stack.push
import com.arkivanov.decompose.router.stack.replaceAll
import com.arkivanov.decompose.router.stack.replaceCurrent
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.ui.change_password.ChangePassword
import com.renlevik.diagnostics.ui.change_password.ChangePasswordUi
import com.renlevik.diagnostics.ui.connect.Connect
import com.renlevik.diagnostics.ui.connect.ConnectUi
import com.renlevik.diagnostics.ui.diagnostics.Diagnostics
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsUi
import com.renlevik.diagnostics.ui.diagnostics.report.DiagnosticsReport
import com.renlevik.diagnostics.ui.diagnostics.report.DiagnosticsReportUi
import com.renlevik.diagnostics.ui.firmware.Firmware
import com.renlevik.diagnostics.ui.firmware.FirmwareUi
import com.renlevik.diagnostics.ui.firmware.done.FirmwareDone
import com.renlevik.diagnostics.ui.firmware.done.FirmwareDoneUi
import com.renlevik.diagnostics.ui.firmware.failed.FirmwareFailed
import com.renlevik.diagnostics.ui.firmware.failed.FirmwareFailedUi
import com.renlevik.diagnostics.ui.firmware.params.FirmwareParams
import com.renlevik.diagnostics.ui.firmware.params.FirmwareParamsUi
import com.renlevik.diagnostics.ui.firmware.running.FirmwareRunning
import com.renlevik.diagnostics.ui.firmware.running.FirmwareRunningUi
import com.renlevik.diagnostics.ui.login.Login
import com.renlevik.diagnostics.ui.login.LoginUi
import com.renlevik.diagnostics.ui.menu.Menu
import com.renlevik.diagnostics.ui.menu.MenuUi
import com.renlevik.diagnostics.ui.production.ProductionMode
import com.renlevik.diagnostics.ui.production.ProductionModelList
import com.renlevik.diagnostics.ui.production.ProductionModelListUi
import com.renlevik.diagnostics.ui.production.archive.ArchivedModelList
import com.renlevik.diagnostics.ui.production.archive.ProductionArchivedModelListUi
import com.renlevik.diagnostics.ui.production.renlevik_kit.ProductionKitList
import com.renlevik.diagnostics.ui.production.renlevik_kit.ProductionKitListUi
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetails
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetailsUi
import com.renlevik.diagnostics.ui.production.produce.Produce
import com.renlevik.diagnostics.ui.production.produce.ProduceUi
import com.renlevik.diagnostics.ui.production.summary.ProductionSummary
import com.renlevik.diagnostics.ui.production.summary.ProductionSummaryUi
import com.renlevik.diagnostics.ui.replacement.Replacement
import com.renlevik.diagnostics.ui.replacement.ReplacementUi
import com.renlevik.diagnostics.ui.splash.Splash
import com.renlevik.diagnostics.ui.splash.SplashUi
import com.renlevik.log.Log
import java.awt.event.WindowEvent
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import com.arkivanov.decompose.extensions.compose.jetbrains.stack.Children
import com.renlevik.diagnostics.analytics.AnalyticsLogger
import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import com.renlevik.diagnostics.i18n.RememberUiStrings
import com.renlevik.diagnostics.i18n.localUiStrings

/**
 * Owns navigation for the whole window. The ComponentContext is delegated so childStack can be
 * called here directly. The window is kept for the title, for synthetic close events and as the
 * dialog owner.
 */
class Root(
    componentContext: ComponentContext,
    private val window: ComposeWindow,
) : ComponentContext by componentContext {
    /**
     * Every screen callback below navigates through this one StackNavigation. It is internal, so
     * code elsewhere in the module can navigate through it as well.
     */
    internal val router = StackNavigation<Configuration>()

    /**
     * The stack starts with only the splash configuration. With handleBackButton set to false, a
     * system back event does not pop the stack, so screens are left only through the onBack, close
     * and similar callbacks wired below. The key names this stack within the component context,
     * where Decompose requires child stack keys to be unique.
     */
    val routerState = childStack<Configuration, @Composable () -> Unit>(
        source = router,
        initialConfiguration = Configuration.SplashArgs,
        key = "DefaultRouter",
        handleBackButton = false,
        childFactory = ::createChild,
    )

    /**
     * Maps every configuration to its screen. The when has no else, so it must list every
     * Configuration subtype and will stop compiling when a new one is added. The child's own
     * component context is not passed on.
     */
    internal fun createChild(
        configuration: Configuration,
        componentContext: ComponentContext
    ): @Composable () -> Unit = when (configuration) {
        is Configuration.SplashArgs -> splash()
        is Configuration.LoginArgs -> login(configuration)
        is Configuration.ConnectArgs -> connect(configuration)
        is Configuration.MenuArgs -> menu(configuration)
        is Configuration.ChangePasswordArgs -> changePassword(configuration)
        is Configuration.ProductionModelListArgs -> productionModelList(configuration)
        is Configuration.ProductionArchivedModelListArgs -> productionArchivedModelList(configuration)
        is Configuration.ProductionKitListArgs -> productionKitList(configuration)
        is Configuration.ProductionModelDetailsArgs -> productionModelDetails(configuration)
        is Configuration.ProductionSummaryArgs -> productionSummary(configuration)
        is Configuration.ProduceArgs -> produce(configuration)
        is Configuration.FirmwareArgs -> firmware(configuration)
        is Configuration.FirmwareParamsArgs -> firmwareParams(configuration)
        is Configuration.FirmwareRunningArgs -> firmwareRunning(configuration)
        is Configuration.FirmwareDoneArgs -> firmwareDone(configuration)
        is Configuration.FirmwareFailedArgs -> firmwareFailed(configuration)
        is Configuration.ReplacementArgs -> replacement(configuration)
        is Configuration.DiagnosticsArgs -> diagnostics(configuration)
        is Configuration.DiagnosticsReportArgs -> diagnosticsReport(configuration)
    }

    /**
     * close pops just one entry, so the user returns to whichever screen pushed it: Connect or
     * Menu, since both wire goToChangePasswordScreen.
     */
    private fun changePassword(configuration: Configuration.ChangePasswordArgs) =
        ChangePassword(
            arguments = configuration,
            close = { router.pop() },
        ).asContent { ChangePasswordUi(this) }

    /**
     * The splash screen swaps itself out with replaceCurrent rather than pushing. That keeps it
     * off the back stack, so no later popWhile can return to it. After an auto-login Connect goes
     * on top of Login, so that a logout has a Login to return to.
     */
    private fun splash() = Splash(
        // closing as the window's close button does, so the start's close handler ends the app
        onApplicationClose = { window.dispatchEvent(WindowEvent(window, WindowEvent.WINDOW_CLOSING)) },
        onReady = {
            if (it is Configuration.LoginArgs) router.replaceCurrent(it)
            else router.replaceAll(Configuration.LoginArgs, it)
        },
    ).asContent { SplashUi(this) }

    /**
     * Login only pushes Connect with the value its callback supplies. Every logout path later pops
     * back to this entry.
     */
    private fun login(args: Configuration.LoginArgs) = Login(
        goToConnectScreen = { router.push(Configuration.ConnectArgs(it)) },
    ).asContent { LoginUi(this) }

    /**
     * The session from this screen's arguments is copied into every configuration it pushes. The
     * value handed to goToMenuScreen is stored in Main.canCommunicationManager before Menu is
     * pushed, so it is already set when the push happens.
     */
    private fun connect(args: Configuration.ConnectArgs) = Connect(
        args = args,
        goToChangePasswordScreen = { router.push(Configuration.ChangePasswordArgs(args.session)) },
        onLoggedOut = ::onLoggedOut,
        goToMenuScreen = {
            Main.canCommunicationManager = it
            router.push(Configuration.MenuArgs(args.session))
        },
    ).asContent { ConnectUi(this) }

    /**
     * Menu is the hub of a session. Production, replacement, firmware update and diagnostics are
     * each pushed on top of it with the same session, and the firmware flows later pop back to it
     * by type. Disconnecting turns a stack such as [Login, Connect, Menu, Diagnostics] into
     * [Login, Connect].
     */
    private fun menu(configuration: Configuration.MenuArgs) = Menu(
        args = configuration,
        goToChangePasswordScreen = { router.push(Configuration.ChangePasswordArgs(configuration.session)) },
        onLoggedOut = ::onLoggedOut,
        onDisconnected = {
            // after a disconnect, back to Connect
            router.popWhile { it !is Configuration.ConnectArgs }
        },
        goToProductionModelListScreen = { router.push(Configuration.ProductionModelListArgs(configuration.session)) },
        goToReplacementScreen = { router.push(Configuration.ReplacementArgs(configuration.session)) },
        goToUpdateScreen = { router.push(Configuration.FirmwareArgs(configuration.session)) },
        goToDiagnosticsScreen = { router.push(Configuration.DiagnosticsArgs(configuration.session)) },
    ).asContent { MenuUi(this) }

    /**
     * Four destinations are pushed from here, all with the same session: the archived list, the
     * kit list for a new model, details in Edit mode for the clicked model, and the summary in
     * Production mode. Saving details and closing production both pop back to this entry.
     */
    private fun productionModelList(configuration: Configuration.ProductionModelListArgs) =
        ProductionModelList(
            configuration = configuration,
            onBack = router::pop,
            goToArchivedClicked = {
                router.push(Configuration.ProductionArchivedModelListArgs(configuration.session))
            },
            onNewModelClicked = {
                router.push(Configuration.ProductionKitListArgs(configuration.session))
            },
            onEditClicked = {
                router.push(
                    Configuration.ProductionModelDetailsArgs(
                        session = configuration.session,
                        mode = ProductionModelDetails.Mode.Edit(it),
                    )
                )
            },
            onProduceClicked = {
                router.push(
                    Configuration.ProductionSummaryArgs(
                        session = configuration.session,
                        mode = ProductionMode.Production,
                        model = it,
                    )
                )
            },
        ).asContent { ProductionModelListUi(this) }

    /**
     * Edits from the archive also push details in Edit mode. After a save, details pops down to
     * the production model list, so this archive entry goes too. For example, [..., ModelList,
     * Archive, Details] becomes [..., ModelList].
     */
    private fun productionArchivedModelList(configuration: Configuration.ProductionArchivedModelListArgs) =
        ArchivedModelList(
            configuration = configuration,
            onBack = router::pop,
            onEditClicked = {
                router.push(
                    Configuration.ProductionModelDetailsArgs(
                        session = configuration.session,
                        mode = ProductionModelDetails.Mode.Edit(it),
                    )
                )
            },
        ).asContent { ProductionArchivedModelListUi(this) }

    /**
     * New-model details are built from the manufacturer id in this configuration plus the item
     * passed to onUseClicked. A save from there removes both details and this kit list, leaving
     * the model list on top.
     */
    private fun productionKitList(configuration: Configuration.ProductionKitListArgs) =
        ProductionKitList(
            configuration = configuration,
            onBack = router::pop,
            onUseClicked = {
                router.push(
                    Configuration.ProductionModelDetailsArgs(
                        session = configuration.session,
                        mode = ProductionModelDetails.Mode.New(configuration.manufacturer.id, it),
                    )
                )
            },
        ).asContent { ProductionKitListUi(this) }

    /**
     * onSaved pops every configuration above the nearest ProductionModelListArgs. The stack
     * therefore lands on the list whether details came from the kit list, the archive or the list
     * itself. onBack and onCancel each remove only this entry.
     */
    private fun productionModelDetails(configuration: Configuration.ProductionModelDetailsArgs) =
        ProductionModelDetails(
            sessionConfiguration = configuration,
            onBack = router::pop,
            onSaved = {
                router.popWhile { it !is Configuration.ProductionModelListArgs }
            },
            // a model being edited has no kit list below it, so cancel goes back one screen
            onCancel = router::pop,
            mode = configuration.mode,
        ).asContent { ProductionModelDetailsUi(this) }

    /**
     * This summary's session and mode are copied unchanged into ProduceArgs, along with the model,
     * motorCm and allMotorParams values the summary reports. Produce therefore sees the same
     * Production or Replacement mode the flow started with.
     */
    private fun productionSummary(configuration: Configuration.ProductionSummaryArgs) =
        ProductionSummary(
            sessionConfiguration = configuration,
            mode = configuration.mode,
            model = configuration.model,
            onBack = router::pop,
            onProduceClicked = { model, motorCm, allMotorParams ->
                router.push(
                    Configuration.ProduceArgs(
                        session = configuration.session,
                        mode = configuration.mode,
                        model = model,
                        motorCm = motorCm,
                        allMotorParams = allMotorParams,
                    )
                )
            },
        ).asContent { ProductionSummaryUi(this) }

    /**
     * The same ProduceArgs instance serves as both the session configuration and the screen's
     * arguments.
     */
    private fun produce(configuration: Configuration.ProduceArgs) = Produce(
        sessionConfiguration = configuration,
        args = configuration,
        onClose = {
            // back to the screen the production was started from
            router.popWhile {
                // Popping stops at whichever of the two types is nearest the top. Traced: [...,
                // ModelList, Summary, Produce] drops Produce and Summary and shows ModelList,
                // while [..., Menu, Replacement, Summary, Produce] drops the same two and shows
                // Replacement.
                it !is Configuration.ProductionModelListArgs && it !is Configuration.ReplacementArgs
            }
        },
    ).asContent { ProduceUi(this) }

    /**
     * onBack removes this entry alone. Starting an update is left to FirmwareSelectionHandler,
     * which receives both this configuration and this Root.
     */
    private fun firmware(configuration: Configuration.FirmwareArgs) = Firmware(
        sessionConfiguration = configuration,
        onBack = router::pop,
        // the handler opens the parameters screen first when motor parameters have to be chosen
        onUpdateSelected = FirmwareSelectionHandler(configuration, this),
    ).asContent { FirmwareUi(this) }

    /**
     * Running receives MotorWithParams specs. These combine the device and motor parameters chosen
     * on this screen with the installedSw, latestSw, installedCm and latestCm values already in
     * this configuration's specs. Params stays below Running on the stack, which a retry from the
     * failure screen relies on.
     */
    private fun firmwareParams(configuration: Configuration.FirmwareParamsArgs) = FirmwareParams(
        sessionConfiguration = configuration,
        args = configuration,
        onBack = router::pop,
        onStartUpdate = { selectedDevice, allMotorParams ->
            router.push(
                Configuration.FirmwareRunningArgs(
                    session = configuration.session,
                    firmwareSpecs = FirmwareUpdateSpecs.MotorWithParams(
                        selectedDevice,
                        configuration.specs.installedSw,
                        configuration.specs.latestSw,
                        configuration.specs.installedCm,
                        configuration.specs.latestCm,
                        allMotorParams,
                    )
                )
            )
        },
    ).asContent { FirmwareParamsUi(this) }

    /**
     * Both outcomes push on top of the running screen instead of replacing it. A failure passes
     * along the specs and reason it reports, which the failure screen can hand back for a retry.
     * Success pushes Done with just the session.
     */
    private fun firmwareRunning(configuration: Configuration.FirmwareRunningArgs) = FirmwareRunning(
        sessionConfiguration = configuration,
        args = configuration,
        onUpdateFailure = { specs, reason ->
            router.push(
                Configuration.FirmwareFailedArgs(
                    session = configuration.session,
                    firmwareSpecs = specs,
                    reason = reason,
                )
            )
        },
        onUpdateSuccess = {
            router.push(Configuration.FirmwareDoneArgs(configuration.session))
        },
    ).asContent { FirmwareRunningUi(this) }

    /**
     * Closing pops every entry above Menu. For example, [..., Menu, Firmware, Params, Running,
     * Done] becomes [..., Menu].
     */
    private fun firmwareDone(configuration: Configuration.FirmwareDoneArgs) = FirmwareDone(
        sessionConfiguration = configuration,
        onClose = {
            router.popWhile { it !is Configuration.MenuArgs }
        },
    ).asContent { FirmwareDoneUi(this) }

    /**
     * Retry pops down to the nearest Firmware or FirmwareParams entry. In onComplete it then
     * pushes a fresh FirmwareRunningArgs with the specs passed to onRetry, so the push runs only
     * after the pop has been applied. Traced: [..., Menu, Firmware, Params, Running, Failed]
     * becomes [..., Menu, Firmware, Params, Running]. Close pops to Menu, the same as on the done
     * screen.
     */
    private fun firmwareFailed(configuration: Configuration.FirmwareFailedArgs) = FirmwareFailed(
        sessionConfiguration = configuration,
        firmwareFailedArgs = configuration,
        onRetry = { firmwareUpdatesSpecs ->
            router.popWhile(
                predicate = {
                    it !is Configuration.FirmwareArgs && it !is Configuration.FirmwareParamsArgs
                },
                onComplete = {
                    router.push(Configuration.FirmwareRunningArgs(configuration.session, firmwareUpdatesSpecs))
                },
            )
        },
        onClose = {
            router.popWhile { it !is Configuration.MenuArgs }
        },
    ).asContent { FirmwareFailedUi(this) }

    /**
     * Replacement reuses the production summary, in Replacement mode carrying the original serial
     * number. Because Produce's close pops to the nearest ReplacementArgs, that flow ends back on
     * this screen.
     */
    private fun replacement(configuration: Configuration.ReplacementArgs) = Replacement(
        sessionConfiguration = configuration,
        onBack = router::pop,
        onStartProduction = { model, originalSerialNumber ->
            router.push(
                Configuration.ProductionSummaryArgs(
                    session = configuration.session,
                    mode = ProductionMode.Replacement(originalSerialNumber),
                    model = model
                )
            )
        },
    ).asContent { ReplacementUi(this) }

    /**
     * The form data passed to onGenerateReportClicked becomes the report configuration's
     * reportData. Back pops this screen alone.
     */
    private fun diagnostics(configuration: Configuration.DiagnosticsArgs) = Diagnostics(
        sessionConfiguration = configuration,
        onGenerateReportClicked = { formData ->
            router.push(
                Configuration.DiagnosticsReportArgs(
                    session = configuration.session,
                    reportData = formData
                )
            )
        },
        onBack = { router.pop() },
    ).asContent { DiagnosticsUi(this) }

    /**
     * As with Produce, one configuration is passed as both the session configuration and the
     * screen arguments. Back returns to the diagnostics form.
     */
    private fun diagnosticsReport(configuration: Configuration.DiagnosticsReportArgs) = DiagnosticsReport(
        sessionConfiguration = configuration,
        diagnosticsReportArgs = configuration,
        onBack = { router.pop() },
    ).asContent { DiagnosticsReportUi(this) }

    /**
     * Builds the title from the base title, a " - " separator and a section name chosen by the
     * active configuration. Several configurations share one section name, such as all six
     * production screens. The when has no else, so a new Configuration subtype must be added here
     * as well as in createChild. RootUi calls this each time a child's content is composed.
     */
    fun updateWindowTitle(strings: Strings) {
        val title = buildString {
            append(strings.windowTitle.base)
            append(" - ")
            append(
                when (routerState.value.active.configuration) {
                    is Configuration.SplashArgs -> ""
                    is Configuration.LoginArgs -> strings.windowTitle.login
                    is Configuration.ConnectArgs -> strings.windowTitle.connect
                    is Configuration.MenuArgs -> strings.windowTitle.menu
                    is Configuration.ChangePasswordArgs -> strings.windowTitle.changePassword

                    is Configuration.ProductionModelListArgs,
                    is Configuration.ProductionArchivedModelListArgs,
                    is Configuration.ProductionKitListArgs,
                    is Configuration.ProductionModelDetailsArgs,
                    is Configuration.ProductionSummaryArgs,
                    is Configuration.ProduceArgs,
                        -> strings.windowTitle.production

                    is Configuration.FirmwareArgs, is Configuration.FirmwareParamsArgs -> strings.windowTitle.update
                    is Configuration.FirmwareRunningArgs -> strings.windowTitle.updateRunning
                    is Configuration.FirmwareDoneArgs -> strings.windowTitle.updateDone
                    is Configuration.FirmwareFailedArgs -> strings.windowTitle.updateFailed

                    is Configuration.ReplacementArgs -> strings.windowTitle.replacement

                    is Configuration.DiagnosticsArgs,
                    is Configuration.DiagnosticsReportArgs,
                        -> strings.windowTitle.diagnostics
                }
            )
        }
        // ComposeWindow is a Swing frame, so setting its title updates the title bar directly.
        window.title = title
    }

    /**
     * Runs on the Swing thread, because RootUi's handler reaches it through invokeLater. On splash
     * and login the event is only logged. On any other screen the stack goes back to Login and a
     * session-expired error dialog follows.
     */
    fun onAccessDenied(strings: Strings) {
        val activeConfiguration = routerState.value.active.configuration
        when (activeConfiguration) {
            is Configuration.SplashArgs,
            is Configuration.LoginArgs,
                -> Log.v("Access denied received on login screen, ignoring")

            else -> {
                Log.d("Access denied received on screen ${routerState.value.active.configuration::class.simpleName}, logging out")
                // Navigation comes first, so Login is already on top when the dialog appears.
                onLoggedOut()

                // invokeLater queues the modal dialog behind the current event instead of blocking
                // inside it. The navigation therefore finishes before showMessageDialog waits for
                // the user.
                SwingUtilities.invokeLater {
                    // The window is used as owner only while it is displayable. Otherwise null
                    // lets Swing show the dialog without an owner window.
                    JOptionPane.showMessageDialog(
                        if (window.isDisplayable) window else null,
                        strings.generic.sessionExpiredMessage,
                        strings.generic.sessionExpiredTitle,
                        JOptionPane.ERROR_MESSAGE
                    )
                }
            }
        }
    }

    /**
     * Shared by Connect, Menu and onAccessDenied. Every entry above the nearest LoginArgs is
     * dropped, e.g. [Login, Connect, Menu, Firmware] becomes [Login]. Splash replaces itself, so
     * Login is the bottom entry after startup.
     */
    private fun onLoggedOut() {
        router.popWhile { it !is Configuration.LoginArgs }
    }
}

/**
 * Wrap the given [content] into a [RememberUiStrings]  to update the UI when the UI strings are
 * changed.
 */
fun <T : Child> T.asContent(content: @Composable T.() -> Unit): @Composable () -> Unit = {
    RememberUiStrings {
        // content runs with the child as its receiver, so each screen's UI composable gets its
        // component as this, inside the strings provider.
        content()
    }
}

/**
 * Combine the methods [asContent]  and [RememberCurrentSession]  for
 * child configuration that require a session.
 */
fun <T : SessionChild> T.asContent(content: @Composable T.() -> Unit): @Composable () -> Unit = {
    RememberUiStrings {
        // SessionChild extends Child, so Kotlin resolves asContent on a session screen to this
        // more specific overload. Such a screen gets both the strings wrapper and the session
        // wrapper, with the session taken from the child's own sessionConfiguration.
        RememberCurrentSession(sessionConfiguration) {
            content()
        }
    }
}

/**
 * Initializes the network data source and the analytics logger once, then renders the router's children.
 */
@Composable
fun RootUi(root: Root) {
    RememberUiStrings {
        // rememberUpdatedState gives one State whose value follows the current strings. The
        // access-denied lambda, captured only once, and the title updates below therefore always
        // read the latest strings.
        val strings = rememberUpdatedState(localUiStrings.current)
        // A constant key makes the effect run once while RootUi stays in composition, so
        // recomposition does not repeat the initialization.
        LaunchedEffect(true) {
            // The data source is given a callback that forwards access-denied events to this Root.
            NetworkDataSource.init(args =
                NetworkDataSource.DataSourceArgs(
                    // a 401 arrives on a network thread; navigation runs on the Swing thread
                    onAccessDenied = { SwingUtilities.invokeLater { root.onAccessDenied(strings.value) } },
                )
            )
            // The analytics logger starts in the same one-time effect, after the data source has
            // been initialised.
            AnalyticsLogger.instance.startLoggerOnGlobalScope()
        }
        // Children renders the active entry of routerState. Each entry's instance is the
        // composable that createChild built for its configuration.
        Children(
            stack = root.routerState,
        ) {
            it.instance()
            // The title is recomputed whenever the active child is composed, so it follows every
            // navigation and every change of strings.
            root.updateWindowTitle(strings.value)
        }
    }
}
