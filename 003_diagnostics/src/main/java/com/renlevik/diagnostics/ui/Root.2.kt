package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.awt.ComposeWindow
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.pop
import com.arkivanov.decompose.router.popWhile
import com.arkivanov.decompose.router.push
import com.arkivanov.decompose.router.replaceCurrent
import com.arkivanov.decompose.router.router
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.ui.change_password.ChangePassword
import com.renlevik.diagnostics.ui.connect.Connect
import com.renlevik.diagnostics.ui.diagnostics.Diagnostics
import com.renlevik.diagnostics.ui.diagnostics.report.DiagnosticsReport
import com.renlevik.diagnostics.ui.firmware.Firmware
import com.renlevik.diagnostics.ui.firmware.done.FirmwareDone
import com.renlevik.diagnostics.ui.firmware.failed.FirmwareFailed
import com.renlevik.diagnostics.ui.firmware.params.FirmwareParams
import com.renlevik.diagnostics.ui.firmware.running.FirmwareRunning
import com.renlevik.diagnostics.ui.login.Login
import com.renlevik.diagnostics.ui.menu.Menu
import com.renlevik.diagnostics.ui.production.ProductionMode
import com.renlevik.diagnostics.ui.production.ProductionModelList
import com.renlevik.diagnostics.ui.production.archive.ArchivedModelList
import com.renlevik.diagnostics.ui.production.renlevik_kit.ProductionKitList
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetails
import com.renlevik.diagnostics.ui.production.produce.Produce
import com.renlevik.diagnostics.ui.production.summary.ProductionSummary
import com.renlevik.diagnostics.ui.replacement.Replacement
import com.renlevik.diagnostics.ui.splash.Splash
import com.renlevik.log.Log
import javax.swing.JOptionPane
import javax.swing.SwingUtilities

class Root(
    componentContext: ComponentContext,
    private val window: ComposeWindow,
) : ComponentContext by componentContext {
    /**
     * Back handling is off, so the only navigation is through the callbacks passed to each screen
     * below. The key names this router's saved state within the component context.
     */
    private val router = router<Configuration, @Composable () -> Unit>(
        initialConfiguration = Configuration.SplashArgs,
        key = "DefaultRouter",
        handleBackButton = false,
        childFactory = ::createChild,
    )

    /**
     * Exposed for observers, and read here to find the active screen.
     */
    val routerState = router.state

    /**
     * Maps every configuration to its screen. The when has no else, so it must list every
     * Configuration subtype and will stop compiling when a new one is added. The child's own
     * component context is not passed on. Several screens get their configuration as their
     * lifecycle instead.
     */
    private fun createChild(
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

    private fun changePassword(configuration: Configuration.ChangePasswordArgs) =
        ChangePassword(
            arguments = configuration,
            lifecycle = configuration,
            close = { router.pop() },
        ).asContent { it.Content() }

    /**
     * The splash screen swaps itself out with replaceCurrent rather than pushing. That keeps it
     * off the back stack, so no later popWhile can return to it.
     */
    private fun splash() = Splash(
        closeApp = window::dispose,
        goToNextScreen = { router.replaceCurrent(it) },
    ).asContent { it.Content() }

    private fun login(args: Configuration.LoginArgs) = Login(
        goToConnectScreen = { router.push(Configuration.ConnectArgs(it)) },
    ).asContent { it.Content() }

    private fun connect(args: Configuration.ConnectArgs) = Connect(
        args = args,
        goToChangePasswordScreen = { router.push(Configuration.ChangePasswordArgs(args.session)) },
        onLoggedOut = ::onLoggedOut,
        goToMenuScreen = {
            Main.canCommunicationManager = it
            router.push(Configuration.MenuArgs(args.session))
        },
    ).asContent { it.Content() }

    private fun menu(configuration: Configuration.MenuArgs) = Menu(
        args = configuration,
        goToChangePasswordScreen = { router.push(Configuration.ChangePasswordArgs(configuration.session)) },
        onLoggedOut = ::onLoggedOut,
        onLoggedIn = {
            router.popWhile { it !is Configuration.MenuArgs }
        },
        goToProductionModelListScreen = { router.push(Configuration.ProductionModelListArgs(configuration.session)) },
        goToReplacementScreen = { router.push(Configuration.ReplacementArgs(configuration.session)) },
        goToUpdateScreen = { router.push(Configuration.FirmwareArgs(configuration.session)) },
        goToDiagnosticsScreen = { router.push(Configuration.DiagnosticsArgs(configuration.session)) },
    ).asContent { it.Content() }

    private fun productionModelList(configuration: Configuration.ProductionModelListArgs) =
        ProductionModelList(
            args = configuration,
            goBack = router::pop,
            goToArchivedModelListScreen = {
                router.push(Configuration.ProductionArchivedModelListArgs(configuration.session))
            },
            goToKitListScreen = {
                router.push(Configuration.ProductionKitListArgs(configuration.session))
            },
            goToModelDetailsScreen = {
                router.push(
                    Configuration.ProductionModelDetailsArgs(
                        session = configuration.session,
                        mode = ProductionModelDetails.Mode.Edit(it),
                    )
                )
            },
            goToOutputSummaryScreen = {
                router.push(
                    Configuration.ProductionSummaryArgs(
                        session = configuration.session,
                        mode = ProductionMode.Production,
                        model = it,
                    )
                )
            },
        ).asContent { it.Content() }

    private fun productionArchivedModelList(configuration: Configuration.ProductionArchivedModelListArgs) =
        ArchivedModelList(
            args = configuration,
            goBack = router::pop,
            goToModelDetailsScreen = {
                router.push(
                    Configuration.ProductionModelDetailsArgs(
                        session = configuration.session,
                        mode = ProductionModelDetails.Mode.Edit(it),
                    )
                )
            },
        ).asContent { it.Content() }

    private fun productionKitList(configuration: Configuration.ProductionKitListArgs) =
        ProductionKitList(
            args = configuration,
            goBack = router::pop,
            goToAddModelScreen = {
                router.push(
                    Configuration.ProductionModelDetailsArgs(
                        session = configuration.session,
                        mode = ProductionModelDetails.Mode.New(configuration.manufacturer.id, it),
                    )
                )
            },
        ).asContent { it.Content() }

    private fun productionModelDetails(configuration: Configuration.ProductionModelDetailsArgs) =
        ProductionModelDetails(
            args = configuration,
            goBack = router::pop,
            close = {
                router.popWhile { it !is Configuration.ProductionModelListArgs }
            },
            createNewModel = {
                router.popWhile { it !is Configuration.ProductionKitListArgs }
            },
            initialMode = configuration.mode,
        ).asContent { it.Content() }

    private fun productionSummary(configuration: Configuration.ProductionSummaryArgs) =
        ProductionSummary(
            args = configuration,
            mode = configuration.mode,
            model = configuration.model,
            goBack = router::pop,
            startProduction = { model, motorCm, allMotorParams ->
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
        ).asContent { it.Content() }

    private fun produce(configuration: Configuration.ProduceArgs) = Produce(
        args = configuration,
        lifecycle = configuration,
        close = {
            // back to the screen the production was started from
            router.popWhile {
                // Production is entered either from the model list or from the replacement screen,
                // and both reach ProduceArgs through ProductionSummaryArgs. Popping until either
                // type is on top returns to whichever one started this run. If neither is on the
                // stack, popWhile keeps popping down toward the root.
                it !is Configuration.ProductionModelListArgs && it !is Configuration.ReplacementArgs
            }
        },
    ).asContent { it.Content() }

    private fun firmware(configuration: Configuration.FirmwareArgs) = Firmware(
        args = configuration,
        goBack = router::pop,
        goToNextScreen = { specs, withParams ->
            // motor parameters have to be chosen before the update can run
            if (withParams) {
                router.push(Configuration.FirmwareParamsArgs(configuration.session, specs))
            } else {
                router.push(Configuration.FirmwareRunningArgs(configuration.session, specs))
            }
        },
    ).asContent { it.Content() }

    private fun firmwareParams(configuration: Configuration.FirmwareParamsArgs) = FirmwareParams(
        args = configuration,
        lifecycle = configuration,
        goBack = router::pop,
        goToNextScreen = { selectedDevice, allMotorParams ->
            router.push(
                Configuration.FirmwareRunningArgs(
                    session = configuration.session,
                    specs = FirmwareUpdateSpecs.MotorWithParams(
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
    ).asContent { it.Content() }

    private fun firmwareRunning(configuration: Configuration.FirmwareRunningArgs) = FirmwareRunning(
        args = configuration,
        lifecycle = configuration,
        goToErrorScreen = { specs, reason ->
            router.push(
                Configuration.FirmwareFailedArgs(
                    session = configuration.session,
                    specs = specs,
                    reason = reason,
                )
            )
        },
        goToNextScreen = {
            router.push(Configuration.FirmwareDoneArgs(configuration.session))
        },
    ).asContent { it.Content() }

    private fun firmwareDone(configuration: Configuration.FirmwareDoneArgs) = FirmwareDone(
        args = configuration,
        goBack = {
            router.popWhile { it !is Configuration.MenuArgs }
        },
    ).asContent { it.Content() }

    private fun firmwareFailed(configuration: Configuration.FirmwareFailedArgs) = FirmwareFailed(
        args = configuration,
        lifecycle = configuration,
        retry = { firmwareUpdatesSpecs ->
            router.popWhile(
                predicate = {
                    it !is Configuration.FirmwareArgs && it !is Configuration.FirmwareParamsArgs
                },
                onComplete = {
                    router.push(Configuration.FirmwareRunningArgs(configuration.session, firmwareUpdatesSpecs))
                },
            )
        },
        close = {
            router.popWhile { it !is Configuration.MenuArgs }
        },
    ).asContent { it.Content() }

    private fun replacement(configuration: Configuration.ReplacementArgs) = Replacement(
        args = configuration,
        goBack = router::pop,
        goToNextScreen = { model, originalSerialNumber ->
            router.push(
                Configuration.ProductionSummaryArgs(
                    session = configuration.session,
                    mode = ProductionMode.Replacement(originalSerialNumber),
                    model = model
                )
            )
        },
    ).asContent { it.Content() }

    private fun diagnostics(configuration: Configuration.DiagnosticsArgs) = Diagnostics(
        args = configuration,
        goToNextScreen = { formData ->
            router.push(
                Configuration.DiagnosticsReportArgs(
                    session = configuration.session,
                    formData = formData
                )
            )
        },
        goBack = { router.pop() },
    ).asContent { it.Content() }

    private fun diagnosticsReport(configuration: Configuration.DiagnosticsReportArgs) = DiagnosticsReport(
        args = configuration,
        lifecycle = configuration,
        goBack = { router.pop() },
    ).asContent { it.Content() }

    /**
     * Must be called again after each navigation, since the title is read from the active child at
     * call time. For example, on the firmware running screen the title becomes the base title, " -
     * ", and the update-running title. On the splash screen the suffix is empty, so the title ends
     * with " - ".
     */
    fun updateWindowTitle(strings: Strings) {
        val title = buildString {
            append(strings.windowTitle.base)
            append(" - ")
            append(
                when (routerState.value.activeChild.configuration) {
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
        window.title = title
    }

    fun onAccessDenied(strings: Strings) {
        val toWindow = routerState.value.activeChild.configuration
        // Access denied on the splash or login screen is only logged, since there is no session
        // there to end. On any other screen the user is logged out and told that the session
        // expired.
        when (toWindow) {
            is Configuration.SplashArgs,
            is Configuration.LoginArgs,
                -> Log.v("Access denied received on login screen, ignoring")

            else -> {
                Log.d("Access denied received on screen ${routerState.value.activeChild.configuration::class.simpleName}, logging out")
                onLoggedOut()

                // The dialog is queued on the Swing event thread, after the stack has already been
                // popped back to login. The owner window is passed only while it is still
                // displayable. A disposed window gives null, so the dialog is shown without an
                // owner.
                SwingUtilities.invokeLater {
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

    private fun onLoggedOut() {
        // Unwinds every screen above login, including menu and any open flow, so the session-bound
        // configurations are dropped. When the stack started from the splash screen and login was
        // reached by replaceCurrent, login is the bottom entry and the pop stops there.
        router.popWhile { it !is Configuration.LoginArgs }
    }
}
