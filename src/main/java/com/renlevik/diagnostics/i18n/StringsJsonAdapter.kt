/*
 * Converts between a JSON object and a Strings value made of sixteen nested sections, in both
 * directions. At construction it asks the Moshi instance for one adapter per section type.
 * fromJson matches each property name against a fixed name table, hands the value to that
 * section's adapter, and keeps the result in a local variable. It builds Strings only once the
 * object has closed. Unknown names are skipped, while a null or absent section raises an error;
 * toJson writes every section in one fixed order.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.renlevik.diagnostics.i18n.Strings.AppUpdate
import com.renlevik.diagnostics.i18n.Strings.RenlevikDeviceType
import com.renlevik.diagnostics.i18n.Strings.RenlevikVehicleType
import com.renlevik.diagnostics.i18n.Strings.ChangePassword
import com.renlevik.diagnostics.i18n.Strings.Connect
import com.renlevik.diagnostics.i18n.Strings.Diagnostics
import com.renlevik.diagnostics.i18n.Strings.Discovery
import com.renlevik.diagnostics.i18n.Strings.FirmwareUpdater
import com.renlevik.diagnostics.i18n.Strings.Generic
import com.renlevik.diagnostics.i18n.Strings.Login
import com.renlevik.diagnostics.i18n.Strings.Menu
import com.renlevik.diagnostics.i18n.Strings.Parameters
import com.renlevik.diagnostics.i18n.Strings.Production
import com.renlevik.diagnostics.i18n.Strings.Replacement
import com.renlevik.diagnostics.i18n.Strings.Update
import com.renlevik.diagnostics.i18n.Strings.WindowTitle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class StringsJsonAdapter(moshi: Moshi) : JsonAdapter<Strings>() {

    /**
     * selectName returns the position of the matched name in this list, and the when branches in
     * fromJson hard-code those positions, for example "login" is 3 and "diagnostics" is 15.
     * Adding, removing or reordering entries without renumbering the branches would put sections
     * into the wrong variables or make them unreachable.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("generic", "windowTitle", "appUpdate", "login", "connect", "menu", "changePassword", "update", "production", "renlevikVehicleType", "renlevikDeviceType", "discovery", "parameters", "firmwareUpdater", "replacement", "diagnostics")
    /**
     * Each section adapter is fetched once, here, so the constructor needs Moshi to be able to
     * supply adapters for all sixteen section types. The empty set means no qualifier annotations
     * are applied, and the last argument passes the property name to moshi.adapter.
     */
    private val genericAdapter: JsonAdapter<Generic> = moshi.adapter(Generic::class.java, emptySet(), "generic")
    private val windowTitleAdapter: JsonAdapter<WindowTitle> = moshi.adapter(WindowTitle::class.java, emptySet(), "windowTitle")
    private val appUpdateAdapter: JsonAdapter<AppUpdate> = moshi.adapter(AppUpdate::class.java, emptySet(), "appUpdate")
    private val loginAdapter: JsonAdapter<Login> = moshi.adapter(Login::class.java, emptySet(), "login")
    private val connectAdapter: JsonAdapter<Connect> = moshi.adapter(Connect::class.java, emptySet(), "connect")
    private val menuAdapter: JsonAdapter<Menu> = moshi.adapter(Menu::class.java, emptySet(), "menu")
    private val changePasswordAdapter: JsonAdapter<ChangePassword> = moshi.adapter(ChangePassword::class.java, emptySet(), "changePassword")
    private val updateAdapter: JsonAdapter<Update> = moshi.adapter(Update::class.java, emptySet(), "update")
    private val productionAdapter: JsonAdapter<Production> = moshi.adapter(Production::class.java, emptySet(), "production")
    private val renlevikVehicleTypeAdapter: JsonAdapter<RenlevikVehicleType> = moshi.adapter(RenlevikVehicleType::class.java, emptySet(), "renlevikVehicleType")
    private val renlevikDeviceTypeAdapter: JsonAdapter<RenlevikDeviceType> = moshi.adapter(RenlevikDeviceType::class.java, emptySet(), "renlevikDeviceType")
    private val discoveryAdapter: JsonAdapter<Discovery> = moshi.adapter(Discovery::class.java, emptySet(), "discovery")
    private val parametersAdapter: JsonAdapter<Parameters> = moshi.adapter(Parameters::class.java, emptySet(), "parameters")
    private val firmwareUpdaterAdapter: JsonAdapter<FirmwareUpdater> = moshi.adapter(FirmwareUpdater::class.java, emptySet(), "firmwareUpdater")
    private val replacementAdapter: JsonAdapter<Replacement> = moshi.adapter(Replacement::class.java, emptySet(), "replacement")
    private val diagnosticsAdapter: JsonAdapter<Diagnostics> = moshi.adapter(Diagnostics::class.java, emptySet(), "diagnostics")

    /**
     * Returns a fixed label. The capacity of 29 equals its length: 21 characters for
     * "GeneratedJsonAdapter(", 7 for "Strings" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Strings").append(')')
    }

    /**
     * Reads exactly one JSON object, and the order of names inside it does not matter. Each
     * section starts as null and is filled when its name appears. If a name occurs twice, the
     * later value overwrites the earlier one, because each branch simply reassigns its variable.
     */
    override fun fromJson(reader: JsonReader): Strings {
        var generic: Generic? = null
        var windowTitle: WindowTitle? = null
        var appUpdate: AppUpdate? = null
        var login: Login? = null
        var connect: Connect? = null
        var menu: Menu? = null
        var changePassword: ChangePassword? = null
        var update: Update? = null
        var production: Production? = null
        var renlevikVehicleType: RenlevikVehicleType? = null
        var renlevikDeviceType: RenlevikDeviceType? = null
        var discovery: Discovery? = null
        var parameters: Parameters? = null
        var firmwareUpdater: FirmwareUpdater? = null
        var replacement: Replacement? = null
        var diagnostics: Diagnostics? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the property name when it matches one in options and returns its
            // index. It returns -1 for a name that is not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the reader positioned on that property's value,
                    // and the next hasNext or selectName call would misread it. Skipping both
                    // keeps the reader aligned on the next name, so unknown sections are tolerated
                    // instead of failing the whole parse.
                    reader.skipValue()
                }
                0 -> {
                    // If the JSON holds null for a section, the section adapter returns null. The
                    // read then fails at once through unexpectedNull, naming the property and the
                    // reader's current path, rather than waiting for the missing-property checks
                    // at the end. The same rule applies to every branch below.
                    generic = genericAdapter.fromJson(reader) ?: throw Util.unexpectedNull("generic", "generic", reader)
                }
                1 -> {
                    windowTitle = windowTitleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windowTitle", "windowTitle", reader)
                }
                2 -> {
                    appUpdate = appUpdateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appUpdate", "appUpdate", reader)
                }
                3 -> {
                    login = loginAdapter.fromJson(reader) ?: throw Util.unexpectedNull("login", "login", reader)
                }
                4 -> {
                    connect = connectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("connect", "connect", reader)
                }
                5 -> {
                    menu = menuAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menu", "menu", reader)
                }
                6 -> {
                    changePassword = changePasswordAdapter.fromJson(reader) ?: throw Util.unexpectedNull("changePassword", "changePassword", reader)
                }
                7 -> {
                    update = updateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("update", "update", reader)
                }
                8 -> {
                    production = productionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("production", "production", reader)
                }
                9 -> {
                    renlevikVehicleType = renlevikVehicleTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikVehicleType", "renlevikVehicleType", reader)
                }
                10 -> {
                    renlevikDeviceType = renlevikDeviceTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikDeviceType", "renlevikDeviceType", reader)
                }
                11 -> {
                    discovery = discoveryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("discovery", "discovery", reader)
                }
                12 -> {
                    parameters = parametersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parameters", "parameters", reader)
                }
                13 -> {
                    firmwareUpdater = firmwareUpdaterAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firmwareUpdater", "firmwareUpdater", reader)
                }
                14 -> {
                    replacement = replacementAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replacement", "replacement", reader)
                }
                15 -> {
                    diagnostics = diagnosticsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diagnostics", "diagnostics", reader)
                }
            }
        }
        // Consumes the closing brace before any validation, so a fully read object is required
        // even when a section later turns out to be missing. Errors from the checks below
        // therefore report a position after the object.
        reader.endObject()
        // All sections are required, and there is no default value for any of them. The elvis
        // checks run in argument order, so the first absent section in this order is the one
        // reported. For example, input containing only "generic" fails with a missing
        // "windowTitle", and the other fourteen absent sections go unmentioned.
        return Strings(
            generic = generic ?: throw Util.missingProperty("generic", "generic", reader),
            windowTitle = windowTitle ?: throw Util.missingProperty("windowTitle", "windowTitle", reader),
            appUpdate = appUpdate ?: throw Util.missingProperty("appUpdate", "appUpdate", reader),
            login = login ?: throw Util.missingProperty("login", "login", reader),
            connect = connect ?: throw Util.missingProperty("connect", "connect", reader),
            menu = menu ?: throw Util.missingProperty("menu", "menu", reader),
            changePassword = changePassword ?: throw Util.missingProperty("changePassword", "changePassword", reader),
            update = update ?: throw Util.missingProperty("update", "update", reader),
            production = production ?: throw Util.missingProperty("production", "production", reader),
            renlevikVehicleType = renlevikVehicleType ?: throw Util.missingProperty("renlevikVehicleType", "renlevikVehicleType", reader),
            renlevikDeviceType = renlevikDeviceType ?: throw Util.missingProperty("renlevikDeviceType", "renlevikDeviceType", reader),
            discovery = discovery ?: throw Util.missingProperty("discovery", "discovery", reader),
            parameters = parameters ?: throw Util.missingProperty("parameters", "parameters", reader),
            firmwareUpdater = firmwareUpdater ?: throw Util.missingProperty("firmwareUpdater", "firmwareUpdater", reader),
            replacement = replacement ?: throw Util.missingProperty("replacement", "replacement", reader),
            diagnostics = diagnostics ?: throw Util.missingProperty("diagnostics", "diagnostics", reader),
        )
    }

    /**
     * This adapter refuses a null Strings outright. Callers that need to write null must wrap it
     * with nullSafe, which writes a JSON null without calling this method.
     */
    override fun toJson(writer: JsonWriter, value_: Strings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all sixteen sections in the same order as the options table, always including
        // every name. Each section's contents are written by its own adapter, so the output can be
        // read back by fromJson above. The values come from non-null properties on Strings, as the
        // construction in fromJson requires.
        writer.beginObject()
        writer.name("generic")
        genericAdapter.toJson(writer, value_.generic)
        writer.name("windowTitle")
        windowTitleAdapter.toJson(writer, value_.windowTitle)
        writer.name("appUpdate")
        appUpdateAdapter.toJson(writer, value_.appUpdate)
        writer.name("login")
        loginAdapter.toJson(writer, value_.login)
        writer.name("connect")
        connectAdapter.toJson(writer, value_.connect)
        writer.name("menu")
        menuAdapter.toJson(writer, value_.menu)
        writer.name("changePassword")
        changePasswordAdapter.toJson(writer, value_.changePassword)
        writer.name("update")
        updateAdapter.toJson(writer, value_.update)
        writer.name("production")
        productionAdapter.toJson(writer, value_.production)
        writer.name("renlevikVehicleType")
        renlevikVehicleTypeAdapter.toJson(writer, value_.renlevikVehicleType)
        writer.name("renlevikDeviceType")
        renlevikDeviceTypeAdapter.toJson(writer, value_.renlevikDeviceType)
        writer.name("discovery")
        discoveryAdapter.toJson(writer, value_.discovery)
        writer.name("parameters")
        parametersAdapter.toJson(writer, value_.parameters)
        writer.name("firmwareUpdater")
        firmwareUpdaterAdapter.toJson(writer, value_.firmwareUpdater)
        writer.name("replacement")
        replacementAdapter.toJson(writer, value_.replacement)
        writer.name("diagnostics")
        diagnosticsAdapter.toJson(writer, value_.diagnostics)
        // Closes the object opened by beginObject. A section adapter that leaves its own nesting
        // unbalanced would make this call fail rather than produce malformed output.
        writer.endObject()
    }
}
