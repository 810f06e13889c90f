/*
 * Defines a sealed hierarchy of parcelable argument objects, one class per destination, each
 * carrying the values that destination needs. Most of them hold the logged-in UserSession through
 * SessionConfiguration. The manufacturer-scoped production lists and model details also read the
 * user's manufacturer when they are built. The file also exposes the active session configuration
 * to composables through a static composition local. Any composable that reads CurrentSession must
 * run inside RememberCurrentSession, because reading it outside a provider throws.
 */
package com.renlevik.diagnostics.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import com.arkivanov.essenty.parcelable.Parcelable
import com.arkivanov.essenty.parcelable.Parcelize
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.firmware.data.SwPlm
import com.renlevik.diagnostics.ui.diagnostics.ReportData
import com.renlevik.diagnostics.ui.firmware.running.FirmwareRunningViewModel
import com.renlevik.diagnostics.ui.production.ProductionMode
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetails
import com.renlevik.diagnostiscs.fwparams.UiParameter
import com.renlevik.diagnostiscs.fwparams.data.CmPlm

sealed class Configuration : Parcelable {
    @Parcelize
    object SplashArgs : Configuration()

    @Parcelize
    object LoginArgs : Configuration()

    /**
     * Base for every destination reachable only after login, so that any of them can be passed to
     * RememberCurrentSession.
     */
    sealed class SessionConfiguration(
        val session: UserSession,
    ) : Configuration()

    sealed class ManufacturerSessionConfiguration(
        session: UserSession,
    ) : SessionConfiguration(session) {
        /**
         * Evaluated once, during construction. If the session's user has no manufacturer, creating
         * any subclass throws immediately and names the concrete class. Otherwise screens can rely
         * on a non-null manufacturer.
         */
        val manufacturer: ManufacturerModel = session.loginModel.user.manufacturer
            ?: throw RuntimeException("ManufacturerSessionConfiguration for ${this::class.simpleName} cannot be created for a user without a manufacturer")
    }

    @Parcelize
    class MenuArgs(
        session: UserSession,
    ) : SessionConfiguration(session)


    @Parcelize
    class ConnectArgs(
        session: UserSession,
    ) : SessionConfiguration(session)

    @Parcelize
    class ChangePasswordArgs(
        session: UserSession,
    ) : SessionConfiguration(session)

    @Parcelize
    class ProductionModelListArgs(
        session: UserSession,
    ) : ManufacturerSessionConfiguration(session)

    @Parcelize
    class ProductionArchivedModelListArgs(
        session: UserSession,
    ) : ManufacturerSessionConfiguration(session)

    @Parcelize
    class ProductionKitListArgs(
        session: UserSession,
    ) : ManufacturerSessionConfiguration(session)

    @Parcelize
    class ProductionModelDetailsArgs(
        session: UserSession,
        val mode: ProductionModelDetails.Mode,
    ) : ManufacturerSessionConfiguration(session)

    /**
     * Extends SessionConfiguration directly, so it can be created for users without a
     * manufacturer, unlike the production list and detail arguments.
     */
    @Parcelize
    class ProductionSummaryArgs(
        session: UserSession,
        val mode: ProductionMode,
        val model: ManufacturerModelModel,
    ) : SessionConfiguration(session)

    /**
     * Holds the chosen motor CM and its full parameter list alongside the mode and model from the
     * summary step.
     */
    @Parcelize
    class ProduceArgs(
        session: UserSession,
        val mode: ProductionMode,
        val model: ManufacturerModelModel,
        val motorCm: CmModel,
        val allMotorParams: List<UiParameter.FromCm<Any>>,
    ) : SessionConfiguration(session)

    @Parcelize
    class FirmwareArgs(
        session: UserSession,
    ) : SessionConfiguration(session)

    @Parcelize
    class FirmwareParamsArgs(
        session: UserSession,
        val specs: Specs,
    ) : SessionConfiguration(session) {
        /**
         * Groups what firmware parameters need: the discovered device, the installed SW and CM,
         * and the latest CM and SW available. latestSw may be null while latestCm may not.
         */
        class Specs(
            val selectedDevice: DiscoveryResult,
            val installedSw: SwPlm,
            val latestSw: SwModel?,
            val installedCm: CmPlm,
            val latestCm: CmModel,
            val manufacturerModel: ManufacturerModelModel,
        )
    }

    @Parcelize
    class FirmwareRunningArgs(
        session: UserSession,
        val firmwareSpecs: FirmwareUpdateSpecs,
    ) : SessionConfiguration(session)

    @Parcelize
    class FirmwareDoneArgs(
        session: UserSession,
    ) : SessionConfiguration(session)

    /**
     * Keeps the same update specs as FirmwareRunningArgs plus the failure reason reported by the
     * running step.
     */
    @Parcelize
    class FirmwareFailedArgs(
        session: UserSession,
        val firmwareSpecs: FirmwareUpdateSpecs,
        val reason: FirmwareRunningViewModel.State.Failure.Reason,
    ) : SessionConfiguration(session)

    @Parcelize
    class ReplacementArgs(
        session: UserSession,
    ) : SessionConfiguration(session)

    @Parcelize
    class DiagnosticsArgs(
        session: UserSession,
    ) : SessionConfiguration(session)

    @Parcelize
    class DiagnosticsReportArgs(
        session: UserSession,
        val reportData: ReportData,
    ) : SessionConfiguration(session)
}

/**
 * The default factory throws, so any read without a provider fails with this message. Because the
 * local is static, a change to the provided value recomposes the whole provided content instead of
 * only its readers.
 */
val CurrentSession = staticCompositionLocalOf<Configuration.SessionConfiguration> { error("No session available!") }
/**
 * Exposes the same local as a static field for Java callers.
 */
@JvmField val currentSession = CurrentSession

/**
 * Provides sessionConfiguration to everything composed in content. A nested call overrides it for
 * its own subtree only.
 */
@Composable
fun RememberCurrentSession(sessionConfiguration: Configuration.SessionConfiguration, content: @Composable () -> Unit) = CompositionLocalProvider(
    CurrentSession provides sessionConfiguration
) { content.invoke() }
