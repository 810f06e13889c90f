package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.database.prefs.PrefsRepository
import com.renlevik.diagnostics.database.prefs.domain.ReportUserData
import com.renlevik.diagnostics.i18n.StringKeys
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.report.diagnostics.DiagnosticsReport
import com.renlevik.diagnostics.report.diagnostics.DiagnosticsReportRequest
import com.renlevik.diagnostics.report.diagnostics.DiagnosticsReportStrings
import com.renlevik.diagnostics.ui.diagnostics.ReportData
import com.renlevik.diagnostics.utils.viewmodel.EventRequestHandler
import com.renlevik.diagnostics.utils.viewmodel.RequestHandlerDelegate
import com.renlevik.diagnostics.utils.viewmodel.ResultEvent

import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

class DiagnosticsReportViewModel(
    private val viewModelCoroutineScope: CoroutineScope,
    private val prefsRepository: PrefsRepository,
    private val currentUser: UserModel,
    private val reportData: ReportData
) {

    var uiState by mutableStateOf(Content())
        private set

    /**
     * The handler runs print requests in the view model scope, and its results are exposed through
     * printRequestState.
     */
    private val printRequestHandler = EventRequestHandler<File>(scope = viewModelCoroutineScope)

    val printRequestState: StateFlow<ResultEvent<File>> by RequestHandlerDelegate(
        handler = printRequestHandler
    )

    private var loadPrefsJob: Job? = null

    fun loadData() {
        viewModelCoroutineScope.launch {
            // Wait for any earlier load to finish being cancelled before starting a new one, so
            // two loads never write uiState at the same time.
            loadPrefsJob?.cancelAndJoin()
            // This is launched as a child of the outer coroutine and kept in loadPrefsJob, so the
            // next loadData call can cancel it.
            loadPrefsJob = launch {
                prefsRepository.loadPrefsData { prefs ->
                    val reportUserData = prefs.externalReportData.user
                    // toUser is declared in User's companion object, so it is only in scope inside
                    // with(User).
                    updateUserData { with(User) { reportUserData.toUser() } }
                }
                // Prefill the name with the logged-in operator
                updateUserData { it.copy(name = currentUser.name) }
            }
        }
    }

    fun updateUserData(copy: (User) -> User) {
        // The whole state is replaced rather than changed in place, so Compose sees a new value
        // and recomposes. The lambda gets the current user and returns the new one.
        uiState = uiState.copy(user = copy(uiState.user))
    }

    fun updateCustomerData(copy: (Customer) -> Customer) {
        uiState = uiState.copy(customer = copy(uiState.customer))
    }

    fun print(strings: Strings, destinationFile: File) {
        printRequestHandler.doSuspendRequest {
            prefsRepository.loadPrefsData { prefs ->
                val externalReportData = prefs.externalReportData

                // A fixed description is only used when both heading and body are non-empty.
                // Otherwise the report gets null, as it does when none is stored.
                val fixedReportDescription = externalReportData.fixedReportDescription?.let {
                    if (it.heading.isNotEmpty() && it.body.isNotEmpty()) {
                        // The stored body becomes a single-element list of paragraphs.
                        DiagnosticsReport.FixedReportDescription(heading = it.heading.toString(), body = listOf(it.body.toString()))
                    } else {
                        null
                    }
                }
                val taxNumber = externalReportData.taxNumber

                // The report request is built and opened on the Default dispatcher, not on the
                // caller's thread.
                withContext(Dispatchers.Default) {
                    OpenReportRequest(
                        request = DiagnosticsReportRequest(
                            diagnosticsReport = DiagnosticsReport(
                                user = uiState.user.toReportData(),
                                customer = uiState.customer.toReportData(),
                                generatedAt = reportDateFormat(LocalDateTime.now()),
                                metadata = DiagnosticsReport.Metadata(
                                    description = strings.getMsg(StringKeys.DiagnosticsReport.TITLE),
                                    label = reportData.label,
                                    operator = DiagnosticsReport.Operator(
                                        name = currentUser.name,
                                        phone = currentUser.phone,
                                        email = currentUser.email
                                    ),
                                    fixedReportDescription = fixedReportDescription,
                                    taxNumber = taxNumber
                                ),
                                reportData = reportData.asDomain()
                            ),
                            strings = DiagnosticsReportStrings(
                                reportTitle = strings.getMsg(StringKeys.DiagnosticsReport.TITLE),

                                userName = strings.getMsg(StringKeys.DiagnosticsReport.Section.User.DATA_NAME),
                                userAddress = strings.getMsg(StringKeys.DiagnosticsReport.Section.User.DATA_ADDRESS),
                                userPhone = strings.getMsg(StringKeys.DiagnosticsReport.Section.User.DATA_PHONE),
                                userEmail = strings.getMsg(StringKeys.DiagnosticsReport.Section.User.DATA_EMAIL),
                                userWebsite = strings.getMsg(StringKeys.DiagnosticsReport.Section.User.DATA_WEBSITE),

                                customerName = strings.getMsg(StringKeys.DiagnosticsReport.Section.Customer.DATA_NAME),
                                customerAddress = strings.getMsg(StringKeys.DiagnosticsReport.Section.Customer.DATA_ADDRESS),
                                customerPhone = strings.getMsg(StringKeys.DiagnosticsReport.Section.Customer.DATA_PHONE),
                                customerEmail = strings.getMsg(StringKeys.DiagnosticsReport.Section.Customer.DATA_EMAIL),

                                reportDate = strings.getMsg(StringKeys.DiagnosticsReport.DATA_REPORT_DATE),
                                reportDefect = strings.getMsg(StringKeys.DiagnosticsReport.DATA_REPORT_DEFECT),
                                reportOperator = strings.getMsg(StringKeys.DiagnosticsReport.DATA_REPORT_OPERATOR)
                            )
                        ),
                        destinationFile = destinationFile
                    )
                }
            }
            // The same destination file is returned as the request result and is published through
            // printRequestState.
            destinationFile
        }
    }

    private fun reportDateFormat(
        date: LocalDateTime
    ): String = DateTimeFormatter.ofPattern("YYMMdd - HHmmssSSS").format(date)

    /**
     * This is the form state. Both sections start as empty strings.
     */
    data class Content(
        val user: User = User(),
        val customer: Customer = Customer()
    )

    /**
     * These are the fields shared by User and Customer. Each subclass overrides all four, so the
     * base constructor arguments only copy them.
     */
    open class PersonalData(
        open val name: String,
        open val address: String,
        open val phone: String,
        open val email: String
    )

    /**
     * Equality and copy cover all five constructor fields, including website, which the base class
     * does not have.
     */
    data class User(
        override val name: String = "",
        override val address: String = "",
        override val phone: String = "",
        override val email: String = "",
        val website: String = ""
    ): PersonalData(name = name, address = address, phone = phone, email = email) {

        fun toReportData() = DiagnosticsReport.User(
            name = name,
            address = address,
            phone = phone,
            email = email,
            website = website
        )

        // This maps to the stored prefs shape, which is the counterpart of ReportUserData.toUser
        // below.
        fun toPrefsReportUserData() = ReportUserData(
            name = name, address = address, phone = phone, email = email, website = website
        )

        companion object {

            fun ReportUserData.toUser() = User(
                name = name,
                address = address,
                phone = phone,
                email = email,
                website = website
            )
        }
    }

    /**
     * Unlike User, Customer has no website and is never read from or written to prefs here.
     */
    data class Customer(
        override val name: String = "",
        override val address: String = "",
        override val phone: String = "",
        override val email: String = ""
    ): PersonalData(name = name, address = address, phone = phone, email = email) {

        fun toReportData() = DiagnosticsReport.Customer(
            name = name,
            address = address,
            phone = phone,
            email = email
        )
    }
}
