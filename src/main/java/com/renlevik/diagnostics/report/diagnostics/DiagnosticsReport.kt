/*
 * Builds a PDF diagnostics report for a motor and battery from FreeMarker HTML templates. The
 * nested classes carry the data that the templates read. doReport first copies the template files
 * out of the classpath into a temporary directory. It then puts two fonts into the data as base64
 * text and renders the main template to a string. Finally it lays that HTML out with the Flying
 * Saucer renderer and writes it to the destination file as a PDF.
 */
package com.renlevik.diagnostics.report.diagnostics

import com.renlevik.diagnostics.BuildConfig
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.log.Log
import com.renlevik.utils.copy
import freemarker.template.Configuration
import freemarker.template.TemplateExceptionHandler
import java.io.File
import java.io.StringWriter
import java.net.URL
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xhtmlrenderer.pdf.ITextRenderer

/**
 * Keeps no state between calls except its constant resource names, so one instance can be reused
 * for several reports.
 */
class DiagnosticsReport {

    private val resourceBasePath = "diagnostics_report"
    private val templateName = "report-template.htm.ftl"
    /**
     * Every file here is copied into the same temporary directory, because templates are loaded
     * from there by name. A template added to the resources but not to this list cannot be found
     * at render time.
     */
    private val fileList: List<String> = listOf(
        templateName,
        "report-template-css.htm.ftl",
        "report-template-header.htm.ftl",
        "report-template-pPersonalData.htm.ftl",
        "report-template-pMotor.htm.ftl",
        "report-template-pMotorStats.htm.ftl",
        "report-template-pMotorErrors.htm.ftl",
        "report-template-pBattery.htm.ftl",
        "report-template-pSecurity.htm.ftl",
    )

    /**
     * This is the root object handed to the template, so the templates reach the other values
     * through its properties. The extra map is mutable because doReport writes the font entries
     * into it, which changes the caller's own object.
     */
    class Data(
        val strings: Strings,
        val headerFooter: HeaderFooter,
        val user: User,
        val customer: Customer,
        val motor: Motor?,
        val battery: Battery?,
        val extra: MutableMap<String, String> = mutableMapOf(),
    ) {
        // Leaves out extra, which after doReport holds two whole font files as base64 text.
        override fun toString(): String = "Data(" +
                "strings=$strings, " +
                "user=$user, " +
                "customer=$customer, " +
                "motor=$motor, " +
                "battery=$battery" +
                ")"
    }

    class HeaderFooter(
        val date: String,
        val appVersion: String,
    ) {
        companion object {
            /**
             * Formats with the MEDIUM localized style, so the output depends on the default locale
             * of the JVM.
             */
            fun LocalDateTime.format(): String {
                val formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
                return format(formatter)
            }
        }
    }

    /**
     * Holds the contact fields shared by User and Customer, so templates can read both through the
     * same property names.
     */
    open class PersonalData(
        val name: String,
        val address: String,
        val phone: String,
        val email: String,
    ) {
        override fun toString(): String = "PersonalData(" +
                "name='$name', " +
                "address='$address', " +
                "phone='$phone', " +
                "email='$email'" +
                ")"
    }

    class User(
        name: String,
        address: String,
        phone: String,
        email: String,
        val website: String,
    ) : PersonalData(name, address, phone, email) {
        override fun toString(): String = "User(" +
                "website='$website'" +
                ") " +
                super.toString()
    }

    class Customer(
        name: String,
        address: String,
        phone: String,
        email: String,
    ) : PersonalData(name, address, phone, email)

    /**
     * Every measurement arrives as a ready-made string, so the template formats nothing.
     * energyByLevelGraphBase64 is the only nullable field, and the template has to guard it with a
     * default.
     */
    class Motor(
        val productCode: String,
        val serial: String,
        val swPlm: String,
        val cmPlm: String,
        val manufacturerName: String,
        val modelName: String,
        val param29Label: String,
        val param29: String,
        val param30Label: String,
        val param30: String,
        val param2Label: String,
        val param2: String,
        val param31Label: String,
        val param31: String,
        val totalCircumference: String,
        val param4Label: String,
        val param4: String,
        val odometerTotal: String,
        val odometerLevel1: String,
        val odometerLevel2: String,
        val odometerLevel3: String,
        val odometerLevel4: String,
        val odometerLevelBoost: String,
        val maxMotorTemp: String,
        val activeErrors: List<String>,
        val lifetimeErrors: List<String>,
        val energyByLevelGraphBase64: String?,
        val energyLevel1: String,
        val energyLevel2: String,
        val energyLevel3: String,
        val energyLevel4: String,
        val energyLevelBoost: String,
    ) {
        override fun toString(): String = "Motor(" +
                "productCode='$productCode', " +
                "serial='$serial', " +
                "swPlm='$swPlm', " +
                "cmPlm='$cmPlm', " +
                "manufacturerName='$manufacturerName', " +
                "modelName='$modelName', " +
                "param29Label='$param29Label', " +
                "param29='$param29', " +
                "param30Label='$param30Label', " +
                "param30='$param30', " +
                "param2Label='$param2Label', " +
                "param2='$param2', " +
                "param31Label='$param31Label', " +
                "param31='$param31', " +
                "totalCircumference='$totalCircumference', " +
                "param4='$param4', " +
                "odometerTotal='$odometerTotal', " +
                "odometerLevel1='$odometerLevel1', " +
                "odometerLevel2='$odometerLevel2', " +
                "odometerLevel3='$odometerLevel3', " +
                "odometerLevel4='$odometerLevel4', " +
                "maxMotorTemp='$maxMotorTemp', " +
                "activeErrors=$activeErrors, " +
                "lifetimeErrors=$lifetimeErrors, " +
                "energyByLevelGraphBase64=$energyByLevelGraphBase64" +
                ")"
    }

    class Battery(
        val productCode: String,
        val productName: String,
        val serial: String,
        val swPlm: String,
        val cmPlm: String,
        val activeErrors: List<String>,
        val voltage: String,
        val stateOfCharge: String,
        val dischargeCycleCount: String,
        val minTemperature: String,
        val maxTemperature: String,
        val totalEnergy: String,
    ) {
        override fun toString(): String = "Battery(" +
                "productCode='$productCode', " +
                "serial='$serial', " +
                "swPlm='$swPlm', " +
                "cmPlm='$cmPlm', " +
                "activeErrors=$activeErrors, " +
                "voltage=$voltage, " +
                "stateOfCharge=$stateOfCharge, " +
                "dischargeCycleCount=$dischargeCycleCount, " +
                "minTemperature=$minTemperature, " +
                "maxTemperature=$maxTemperature, " +
                "totalEnergy=$totalEnergy" +
                ")"
    }

    /**
     * Looks up "diagnostics_report/<name>" through the context class loader and returns null when
     * that resource is missing.
     */
    private fun asResourceUrl(name: String): URL? = Thread.currentThread()
        .contextClassLoader
        .getResource(resourceBasePath + '/' + name)

    /**
     * Runs entirely on the IO dispatcher because it copies files, reads fonts and writes the PDF,
     * all of which block.
     */
    suspend fun doReport(data: Data, destinationFile: File) = withContext(Dispatchers.IO) {
        // The directory sits at a fixed path under the system temp directory, so each call
        // overwrites the files left there by the last call.
        val resourcesDir = File(System.getProperty("java.io.tmpdir"), resourceBasePath)
        if (!resourcesDir.exists())
            resourcesDir.mkdirs()
        fileList.forEach { fileName ->
            val file = File(resourcesDir, fileName)
            // A missing resource makes the !! throw a NullPointerException and stops the report
            // before any rendering.
            val url = asResourceUrl(fileName)!!
            url.openStream().copy(Dispatchers.IO, file)
        }


        // Both fonts are embedded as base64 strings under the keys barlowFontBase64 and
        // barlowFontBoldBase64, so the rendered HTML needs no font files on disk.
        val enc = Base64.getEncoder()
        // Aggiungi i font ai dati per il template
        data.extra.apply {
            asResourceUrl("Barlow-Regular.ttf")!!.readBytes().let { bytes ->
                enc.encodeToString(bytes)
            }.also {
                put("barlowFontBase64", it)
            }
            asResourceUrl("Barlow-Bold.ttf")!!.readBytes().let { bytes ->
                enc.encodeToString(bytes)
            }.also {
                put("barlowFontBoldBase64", it)
            }
        }

        val cfg = Configuration(Configuration.VERSION_2_3_31)
        // This must come after the extraction loop, because the templates are read from
        // resourcesDir when getTemplate and process run.
        cfg.setDirectoryForTemplateLoading(resourcesDir)
        cfg.defaultEncoding = "UTF-8"
        // RETHROW_HANDLER lets a template error escape from process and fail the report. The debug
        // handler also prints the error into the rendered HTML.
        cfg.templateExceptionHandler =
            if (BuildConfig.DEBUG)
                TemplateExceptionHandler.HTML_DEBUG_HANDLER
            else
                TemplateExceptionHandler.RETHROW_HANDLER
        cfg.logTemplateExceptions = false
        // Unchecked exceptions thrown while the template runs are wrapped in a TemplateException,
        // so callers can handle a single exception type.
        cfg.wrapUncheckedExceptions = true

        // Le espressioni come ${var.var2} sono errori fatali se var è nil/null a meno che non venga definito un valore di default
        // Es. ${var.subVar!}
        // Ma NON è un errore speificare una variabile che non è presente nella lista dei dati passati al "process"
        cfg.fallbackOnNullLoopVariable = false


        val template = cfg.getTemplate(templateName)
        val writer = StringWriter()
        // Writes into memory rather than a file, because the renderer takes the whole document as
        // a string.
        template.process(data, writer)
        val renderedTemplate = writer.toString()
        Log.v(renderedTemplate)

        // Missing parent directories are created, so the destination may point into a folder that
        // does not exist yet.
        val parentFile = destinationFile.parentFile
        if (!parentFile.exists())
            parentFile.mkdirs()

        // use closes the output stream even when layout or PDF creation throws, which may leave a
        // partial file behind.
        destinationFile.outputStream().use { fos ->
            val r = ITextRenderer().apply {
                // Print mode with interaction turned off makes the renderer lay out pages for
                // paper.
                sharedContext.isPrint = true
                sharedContext.isInteractive = false
            }
            // The rendered template is parsed as XHTML, so it must be well-formed, not just valid
            // HTML.
            r.setDocumentFromString(renderedTemplate)
            // layout has to run before createPDF, which only writes out the pages that layout
            // produced.
            r.layout()
            r.createPDF(fos)
        }
    }
}
