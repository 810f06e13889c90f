/*
 * Holds the app's UI text as a typed tree that Moshi fills from per-locale JSON resources on the
 * classpath. Two trees, English and Italian, are parsed eagerly into top-level values when this
 * file's top-level code is first used, so a missing or malformed resource fails at that first use
 * rather than when a screen reads a string. Helpers report the device language, or a supported
 * fallback, as a code. formatString fills numbered placeholders in a template. Two extension
 * functions map Device values and repository errors to text taken from a caller-supplied Strings
 * instance.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.ui.text.intl.Locale
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.discovery.Device
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

/**
 * Root of the catalog; each property is a nested JSON object with the same key as the property
 * name. Every String and object here is non-nullable with no default, so the Moshi-generated
 * adapter rejects a resource that lacks any key at any level or gives it a null.
 */
@JsonClass(generateAdapter = true)
class Strings(
    val generic: Generic,
    val windowTitle: WindowTitle,
    val appUpdate: AppUpdate,
    val login: Login,
    val connect: Connect,
    val menu: Menu,
    val changePassword: ChangePassword,
    val update: Update,
    val production: Production,
    val renlevikVehicleType: RenlevikVehicleType,
    val renlevikDeviceType: RenlevikDeviceType,
    val discovery: Discovery,
    val parameters: Parameters,
    val firmwareUpdater: FirmwareUpdater,
    val replacement: Replacement,
    val diagnostics: Diagnostics,
) {
    
    /**
     * Texts shared across screens. The errorHttp* entries are the only ones read by
     * RepositoryResult.Error.description at the end of this file, and errorHttpInternal serves
     * three of its cases.
     */
    @JsonClass(generateAdapter = true)
    class Generic(
        val languageSelectionLabel: String,
        val logoSubtitle: String,
        val lastUpdate: String,
        val loadingInProgress: String,
        val loadingInProgressShort: String,
        val saveInProgress: String,
        
        val errorHttpNetworkConnection: String,
        val errorHttpInternal: String,
        val errorHttpUnauthorized: String,
        val errorGeneric: String,
        val hi: String,
        val logout: String,
        val sessionExpiredTitle: String,
        val sessionExpiredMessage: String,
        val changePasswordAction: String,
    )
    
    /**
     * One title per screen, plus the running, done and failed states of the update flow, which get
     * their own titles.
     */
    @JsonClass(generateAdapter = true)
    class WindowTitle(
        val base: String,
        val login: String,
        val connect: String,
        val menu: String,
        val changePassword: String,
        val production: String,
        val update: String,
        val updateRunning: String,
        val updateDone: String,
        val updateFailed: String,
        val replacement: String,
        val diagnostics: String,
    )
    
    @JsonClass(generateAdapter = true)
    class AppUpdate(
        val appVersionLabel: String,
        val deprecatedVersionDialogTitle: String,
        val deprecatedVersionDialogContentTitle: String,
        val deprecatedVersionDialogContentDescription: String,
        val deprecatedVersionDialogContentActionClose: String,
        val deprecatedVersionDialogContentActionUpdate: String,
        val updateAvailableLabel: String,
        val updateAvailableAction: String,
    )
    
    @JsonClass(generateAdapter = true)
    class Login(
        val title: String,
        val subtitle: String,
        val usernameDescription: String,
        val passwordDescription: String,
        val loginAction: String,
        val loginErrorUnauthorized: String,
        val passwordRecoveryLabel: String,
        val passwordRecoveryAction: String,
    )
    
    @JsonClass(generateAdapter = true)
    class Connect(
        val title: String,
        val subtitle: String,
        val snDescription: String,
        val connectAction: String,
        val invalidSnFormat: String,
        val connectionFailed: String,
    )
    
    @JsonClass(generateAdapter = true)
    class Menu(
        val canCardTitle: String,
        val canCardSNLabel: String,
        val canCardTypeLabel: String,
        val canCardDisconnectAction: String,
        
        val production: String,
        val replacement: String,
        val update: String,
        val diagnostic: String,
    )
    
    @JsonClass(generateAdapter = true)
    class ChangePassword(
        val title: String,
        val passwordRequirements: String,
        val oldPasswordDescription: String,
        val newPasswordDescription: String,
        val newPasswordConfirmDescription: String,
        val validationErrorNoMatch: String,
        val changePasswordAction: String,
        val changePasswordError: String,
    )
    
    @JsonClass(generateAdapter = true)
    class RenlevikVehicleType(
        val midMotorBike: String,
    )
    
    @JsonClass(generateAdapter = true)
    class RenlevikDeviceType(
        val bikeMidMotor: String,
        val bikeBattery: String,
    )
    
    @JsonClass(generateAdapter = true)
    class Discovery(
        val loadingLeftPanelMessage: String,
        val loadingLeftPanelCancelAction: String,
        val loadingRightPanelTitle: String,
        val loadingRightPanelSubtitle: String,
        val doneLeftPanelTitle: String,
        val doneLeftPanelRefreshAction: String,
        val doneLeftPanelEmptyMessage: String,
        val doneLeftPanelDeepSearchTitle: String,
        val doneLeftPanelDeepSearchAction: String,
    )
    
    /**
     * Mixes flat labels with nested objects, so in the JSON, currentFwInfoUnavailableReason,
     * params, running, done and failed must each be an object with their own keys, not plain
     * strings.
     */
    @JsonClass(generateAdapter = true)
    class Update(
        val title: String,
        val deviceModel: String,
        val currentFwVersionLabel: String,
        val currentCmVersionLabel: String,
        val currentFwInfoUnavailableLabel: String,
        val currentFwInfoUnavailableReason: FwUnavailableReason,
        val firmwareIsBrickedLabel: String,
        val fwUpdateAction: String,
        val parametersUpdateAction: String,
        val newFwTitle: String,
        val newFwVersionLabel: String,
        val newFwDateLabel: String,
        val newCmTitle: String,
        val newCmVersionLabel: String,
        val noUpdateNeededTitle: String,
        val noUpdateNeededLabelMotor: String,
        val noUpdateNeededLabelBattery: String,
        val params: Params,
        val running: Running,
        val done: Done,
        val failed: Failed,
    ) {
    
        /**
         * Three alternative reason texts for the case where the current firmware information
         * cannot be shown, grouped under a single key.
         */
        @JsonClass(generateAdapter = true)
        class FwUnavailableReason(
            val communicationError: String,
            val downloadError: String,
            val notProducedError: String,
        )
        
        @JsonClass(generateAdapter = true)
        class Params(
            val title: String,
            val subtitle: String,
            val loadFailureTitle: String,
            val loadFailureRetryAction: String,
            val loadFailureReasonCmParsing: String,
            val loadFailureReasonManufacturerParamsParsing: String,
            val loadFailureReasonParamParsing: String,
            val loadFailureReasonCommunication: String,
            val updateAction: String,
            val updateActionFailureTitle: String,
            val updateActionFailureEditAction: String,
            val updateActionFailedReasonInvalidFields: String,
        )
        
        @JsonClass(generateAdapter = true)
        class Running(
            val title: String,
            val fwUpdateRunningLabel: String,
            val paramsUpdateRunningLabel: String,
        )
        
        @JsonClass(generateAdapter = true)
        class Done(
            val title: String,
            val fwUpdateDoneLabel: String,
            val closeAction: String,
        )
        
        /**
         * Failure state of the update flow; reason nests a further object, making this the deepest
         * level under update.
         */
        @JsonClass(generateAdapter = true)
        class Failed(
            val title: String,
            val fwUpdateFailedLabel: String,
            val closeAction: String,
            val retryAction: String,
            val reason: FailureReason,
        ) {
            
            @JsonClass(generateAdapter = true)
            class FailureReason(
                val communicationFailed: String,
                val download: String,
            )
        }
    }
    
    /**
     * Groups the production flow's screens; each sub-object below maps to one nested JSON object
     * under production.
     */
    @JsonClass(generateAdapter = true)
    class Production(
        val modelList: ModelList,
        val archivedModelList: ArchivedModelList,
        val kitList: KitList,
        val modelDetails: ModelDetails,
        val breadcrumb: Breadcrumb,
        val productionSummary: ProductionSummary,
        val produce: Produce,
    ) {
    
        @JsonClass(generateAdapter = true)
        class ModelList(
            val title: String,
            val modelListTitle: String,
            val modelListSubtitle: String,
            val newModelAction: String,
            val produceAction: String,
            val goToArchivedModelsAction: String,
            val editProducedDialogTitle: String,
            val editProducedDialogMessage: String,
            val editProducedDialogActionClose: String,
            val editProducedDialogActionContinue: String,
        )
    
        @JsonClass(generateAdapter = true)
        class ArchivedModelList(
            val title: String,
            val modelListTitle: String,
            val modelListSubtitle: String,
            val unarchiveAction: String,
        )
        
        @JsonClass(generateAdapter = true)
        class KitList(
            val title: String,
            val kitListTitle: String,
            val kitListSubtitle: String,
            val cancelAction: String,
            val useAction: String,
        )
        
    
        @JsonClass(generateAdapter = true)
        class ModelDetails(
            val title: String,
            val modeNewTitle: String,
            val modeNewSubtitle: String,
            val modeEditTitle: String,
            val modeEditSubtitle: String,
            val basedOnKitSubtitle: String,
            val cancelAction: String,
            val archiveAction: String,
            val unarchiveAction: String,
            val saveAction: String,
            val loadFailureTitle: String,
            val loadFailureRetryAction: String,
            val loadFailureReasonCmDownload: String,
            val loadFailureReasonCmParsing: String,
            val loadFailureReasonManufacturerParamsParsing: String,
            val loadFailureReasonParamParsing: String,
            val saveFailureTitle: String,
            val saveFailureEditAction: String,
            val saveFailedReasonInvalidFields: String,
            val saveFailedReasonPersist: String,
        )
        
        /**
         * Labels for the four steps of the production breadcrumb, in the order the properties list
         * them.
         */
        @JsonClass(generateAdapter = true)
        class Breadcrumb(
            val stepModel: String,
            val stepVerify: String,
            val stepWrite: String,
            val stepEnd: String,
        )
        
        @JsonClass(generateAdapter = true)
        class ProductionSummary(
            val title: String,
            val selectedModelTitle: String,
            val renlevikKitPlaceholder: String,
            val produceAction: String,
            val failureTitle: String,
            val failureRetryAction: String,
            val failureReasonCmDownload: String,
            val failureReasonCmParsing: String,
            val failureReasonManufacturerParamsParsing: String,
            val failureReasonParamParsing: String,
        )
        
        @JsonClass(generateAdapter = true)
        class Produce(
            val title: String,
            val verifyingLabel: String,
            val writingLabel: String,
            val swUpdateLabel: String,
            val cmUpdateLabel: String,
            val endSuccessLabel: String,
            val endSuccessExplanation: String,
            val endSuccessCloseAction: String,
            val endFailureLabel: String,
            val endFailureRetryAction: String,
            val endFailureCloseAction: String,
            val failureReason: FailureReason,
        ) {
     
            // Reason texts for a failed production run, nested one level below produce in the
            // JSON.
            @JsonClass(generateAdapter = true)
            class FailureReason(
                val missingDevice: String,
                val communicationFailed: String,
                val renlevikKitIncompatibility: String,
                val download: String,
            )
        }
    }
    
    /**
     * labels is an open map keyed by parameter name, so the resource may carry any number of
     * entries. Only the three keys read below are required, and that requirement is enforced by
     * the !! lookups at construction, not by the adapter.
     */
    @JsonClass(generateAdapter = true)
    class Parameters(
        val labels: Map<String, String>,
        val batteryTypes: BatteryTypes,
        val serviceEnabled: ServiceEnabled,
        val validation: Validation,
    ) {
        
        @JsonClass(generateAdapter = true)
        class BatteryTypes(
            val valueIs2: String,
            val others: String,
        )
        
        @JsonClass(generateAdapter = true)
        class ServiceEnabled(
            val enabled: String,
            val disabled: String,
        )
        
        /**
         * Validation messages; any placeholders in them are filled by callers, as this class
         * formats none itself.
         */
        @JsonClass(generateAdapter = true)
        class Validation(
            val modelNameEmpty: String,
            val invalidFormatFloat: String,
            val invalidRange: String,
            val missingParameter: String,
            val tooSmall: String,
            val tooBig: String,
        )
        
        // Resolved once at construction; these keys must be present in labels
        @field:Json(ignore = true)
        val labelModelName: String = labels["modelName"]!!
        @field:Json(ignore = true)
        val labelTotalCircumference: String = labels["totalCircumference"]!!
        @field:Json(ignore = true)
        val labelMaxSpeed: String = labels["maxSpeed"]!!
    }
    
    /**
     * Status texts for the firmware updater, wrapped in one status object.
     */
    @JsonClass(generateAdapter = true)
    class FirmwareUpdater(
        val status: Status,
    ) {
        
        @JsonClass(generateAdapter = true)
        class Status(
            val failureSwParsing: String,
            val failureInvalidMetadata: String,
            val failureMetadataMismatch: String,
            val failureCommunication: String,
            val setup: String,
            val running: String,
            val uploadSuccess: String,
            val completed: String,
        )
    }
    
    /**
     * Texts for the replacement flow. load, serialNumber and search are nested JSON objects
     * holding failure, input and search texts respectively.
     */
    @JsonClass(generateAdapter = true)
    class Replacement(
        val title: String,
        val load: Load,
        val serialNumber: SerialNumber,
        val search: Search,
    ) {
        
        @JsonClass(generateAdapter = true)
        class Load(
            val failureTitle: String,
            val failureReasonCommunication: String,
            val failureReasonDownload: String,
            val failureReasonNotFound: String,
            val retryAction: String,
        )

        @JsonClass(generateAdapter = true)
        class SerialNumber(
            val serialInputTitle: String,
            val snDescription: String,
            val failureReasonNotFound: String,
            val searchAction: String,
            val searchByProductAction: String,
        )
        
        @JsonClass(generateAdapter = true)
        class Search(
            val backToSerialNumberSearchAction: String,
            val failureTitle: String,
            val retryAction: String,
            val filtersTitle: String,
            val filtersManufacturerHint: String,
            val filtersManufacturerAll: String,
            val filtersQueryHint: String,
            val modelListTitle: String,
            val useModelAction: String,
        )
        
    }
    
    /**
     * Diagnostics screen texts: a few top-level actions plus nested objects for shared device
     * info, motor, battery, the checklist, the report summary and the PDF.
     */
    @JsonClass(generateAdapter = true)
    class Diagnostics(
        val title: String,
        val actionGenerateReport: String,
        val actionReset: String,
        val shared: Shared,
        val motor: Motor,
        val battery: Battery,
        val checklist: Checklist,
        val reportSummary: ReportSummary,
        val pdf: Pdf,
    ) {
        
        /**
         * Labels shown for either device type; errorCodeLabel is a template filled by
         * formatErrorCodeLabel.
         */
        @JsonClass(generateAdapter = true)
        class Shared(
            val deviceInfoTitle: String,
            val deviceInfoProductCode: String,
            val deviceInfoProductName: String,
            val swLabel: String,
            val cmLabel: String,
            val activeErrorsTitle: String,
            val loadingError: String,
            val emptyErrors: String,
            val errorCodeLabel: String,
            val deviceStatsTitle: String,
        ) {
            /**
             * Fills %1 in errorCodeLabel through the String.formatString extension. For example, a
             * template "Code %1" with errorCode "E12" gives "Code E12".
             */
            fun formatErrorCodeLabel(errorCode: String): String =  errorCodeLabel.formatString(errorCode)
        }
        
        /**
         * errorDescriptions maps error codes to texts for the motor only. It is read through
         * errorDescription, never indexed directly here.
         */
        @JsonClass(generateAdapter = true)
        class Motor(
            val serialLabel: String,
            val deviceConfigTitle: String,
            val manufacturerLabel: String,
            val manufacturerModelLabel: String,
            val unknownParamNameLabel: String,
            val totalCircumferenceLabel: String,
            val lifetimeErrorsTitle: String,
            val odometerTotalLabel: String,
            val odometerLevel1Label: String,
            val odometerLevel2Label: String,
            val odometerLevel3Label: String,
            val odometerLevel4Label: String,
            val odometerLevelBoostLabel: String,
            val maxMotorTempLabel: String,
            val totalEnergyByLevelLabel: String,
            val totalEnergyByLevelEmpty: String,
            val level1Label: String,
            val level2Label: String,
            val level3Label: String,
            val level4Label: String,
            val levelBoostLabel: String,
            val errorDescriptions: Map<String, String>,
            val actionResetServiceAlert: String,
        ) {
            /**
             * Exact, case-sensitive key lookup. A code absent from the map yields an empty string
             * instead of null, so callers always get text. For example, "E99" with no entry
             * returns "".
             */
            fun errorDescription(errorCode: String) =  errorDescriptions[errorCode] ?: ""
        }
        
        /**
         * Battery counterpart of Motor. Its errorDescriptions map is separate, so the same code
         * can have different texts for battery and motor.
         */
        @JsonClass(generateAdapter = true)
        class Battery(
            val serialLabel: String,
            val voltageLabel: String,
            val socLabel: String,
            val dischargeCycleCountLabel: String,
            val minTemperatureLabel: String,
            val maxTemperatureLabel: String,
            val totalEnergyLabel: String,
            val errorDescriptions: Map<String, String>,
        ) {
            /**
             * Same lookup rule as Motor.errorDescription but against the battery map; unknown
             * codes give "".
             */
            fun errorDescription(errorCode: String) =  errorDescriptions[errorCode] ?: ""
        }
        
        /**
         * Checklist row labels, one component* entry followed by its action* entries. The row
         * order on screen is set by whatever code builds the checklist, not by this class.
         */
        @JsonClass(generateAdapter = true)
        class Checklist(
            val title: String,
            val columnTitleComponents: String,
            val columnTitleActions: String,
            val columnTitleOk: String,
            val columnTitleNotOk: String,
            val columnTitleFixed: String,
            val componentDisplay: String,
            val actionDisplayPowerOnOff: String,
            val actionDisplayKeys: String,
            val actionDisplayFastening: String,
            val componentCtrlUnit: String,
            val actionCrtlUnitBikeOnOff: String,
            val actionCrtlUnitFastening: String,
            val actionCrtlUnitConnected: String,
            val actionCrtlUnitKeys: String,
            val componentBattery: String,
            val actionBatteryBikeOnOff: String,
            val actionBatteryFastening: String,
            val actionBatteryConnected: String,
            val componentBatteryRenlevik: String,
            val actionBatteryRenlevikSwUpdate: String,
            val actionBatteryRenlevikErrorsReset: String,
            val componentDriveUnit: String,
            val actionDriveUnitFastening: String,
            val actionDriveUnitFrameFastening: String,
            val actionDriveUnitPedalFastening: String,
            val actionDriveUnitConnected: String,
            val actionDriveUnitChain: String,
            val actionDriveUnitSpeedProbe: String,
            val actionDriveUnitSwUpdate: String,
            val actionDriveUnitErrorsReset: String,
            val componentOther: String,
            val actionOtherDiagnosticReport: String,
            val actionOtherAssLevelCheck: String,
        )
        
        /**
         * formFields holds one set of field labels next to two form titles, mechanic and customer.
         */
        @JsonClass(generateAdapter = true)
        class ReportSummary(
            val title: String,
            val subtitle: String,
            val cancelAction: String,
            val printAction: String,
            val printError: String,
            val formFields: FormFields,
        ) {
            
            @JsonClass(generateAdapter = true)
            class FormFields(
                val mechanicFormTitle: String,
                val customerFormTitle: String,
                val name: String,
                val address: String,
                val phoneNumber: String,
                val emailAddress: String,
                val website: String,
            )
        }
        
        @JsonClass(generateAdapter = true)
        class Pdf(
            val appVersionLabel: String,
            val reportDateLabel: String,
        )
    }
}

private val moshi: Moshi = Moshi.Builder().build()

/**
 * Built once and reused by every loadStrings call; the nested classes' adapters are looked up
 * through it as well.
 */
private val stringsJsonAdapter: JsonAdapter<Strings> =
    moshi.adapter(Strings::class.java)

/**
 * Top-level vals are set when this file's class is initialised, so touching any top-level member
 * here, even currentLocale, parses both resources. Any exception from loadStrings then surfaces as
 * an initialisation error at that first use.
 */
val EnStrings: Strings = loadStrings(Locales.EN)
/**
 * Both locales are always loaded, whatever the device language; currentLocaleOrDefault only
 * returns a code and does not choose between these values.
 */
val ItStrings: Strings = loadStrings(Locales.IT)

/**
 * Reads the language part of Compose's current platform locale, with no region. It is not checked
 * against the supported list; currentLocaleOrDefault does that.
 */
fun currentLocale(): String = Locale.current.language

/**
 * Returns the device language when Locales lists it, otherwise Locales.defaultLocale(). For
 * example, a device language absent from supportedLocales() falls back to the default.
 */
fun currentLocaleOrDefault(): String {
    val locale = currentLocale()
    val supportedLocales = Locales.supportedLocales()
    // Plain string membership, so a match needs the exact same code text, including case.
    return if (supportedLocales.contains(locale)) {
        locale
    } else {
        Locales.defaultLocale()
    }
}

/**
 * Reads one locale's resource and turns it into a Strings tree. It is called only for the two
 * top-level values above, so it runs once per locale.
 */
private fun loadStrings(locale: String): Strings {
    // The locale code goes into the name unchanged. For example, a code "xx" looks for
    // "strings_xx.json" at the classpath root.
    val filename = "strings_$locale.json"
    // The resource is looked up through the current thread's context class loader, read whole, and
    // decoded as UTF-8. A null URL from getResource falls through to the exception, giving a clear
    // message instead of a parse error.
    val json = Thread.currentThread().contextClassLoader
        .getResource(filename)
        ?.readBytes()
        ?.let { String(it, Charsets.UTF_8) }
        ?: throw IllegalArgumentException("Resource $filename not found")
    // fromJson throws for malformed JSON or missing keys, and returns null only when the document
    // is the JSON literal null, which the !! turns into an exception.
    return stringsJsonAdapter.fromJson(json)!!
}

/**
 * Replaces numbered placeholders %1, %2 and so on with args in order. The lookbehind skips a
 * placeholder preceded by another %, so "%%1" is kept as written, with both percent signs.
 */
fun formatString(original: String, vararg args: String): String {
    var result = original
    // Each argument is escaped with Regex.escapeReplacement, so a $ or \ in it is inserted
    // literally rather than read as a group reference. For example, "Total %1" with "$5" gives
    // "Total $5". Arguments beyond the placeholders used simply match nothing.
    args.forEachIndexed { index, arg ->
        result = Regex("(?<!%)%${index + 1}").replace(result, Regex.escapeReplacement(arg))
    }
    return result
}

// The named argument makes the call resolve to the plain function above, not to this extension
@JvmName("formatStringOf")
fun String.formatString(vararg args: String): String = formatString(original = this, *args)

/**
 * The when has no else branch, so it must cover every Device case; adding a case to Device fails
 * compilation here until a branch is added.
 */
fun Device.description(strings: Strings): String = when (this) {
    Device.BIKE_MOTOR -> strings.renlevikDeviceType.bikeMidMotor
    Device.BIKE_BATTERY -> strings.renlevikDeviceType.bikeBattery
}

/**
 * Only Network and AccessDenied get their own texts. Unknown, Internal and Message all return
 * errorHttpInternal, so no content carried by Message reaches this output. Like the Device
 * mapping, the when has no else branch and must list every ErrorDescription case.
 */
fun RepositoryResult.Error.description(strings: Strings): String = when (description) {
    is ErrorDescription.Unknown -> strings.generic.errorHttpInternal
    is ErrorDescription.Network -> strings.generic.errorHttpNetworkConnection
    is ErrorDescription.AccessDenied -> strings.generic.errorHttpUnauthorized
    is ErrorDescription.Internal -> strings.generic.errorHttpInternal
    is ErrorDescription.Message -> strings.generic.errorHttpInternal
}
