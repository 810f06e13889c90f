/*
 * Holds the state of a diagnostics report form, with user and customer contact details kept in
 * Compose state and changed through copy lambdas. loadData runs loadUserData in the given scope
 * after cancelling any earlier load. print hands report writing to an EventRequestHandler, and its
 * outcome is read from printRequestState. The nested User and Customer classes convert the form
 * values into DiagnosticsReport models and, for the user, into and out of the stored
 * ReportUserData.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.database.prefs.PrefsRepository
import com.renlevik.diagnostics.database.prefs.domain.ReportUserData
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.report.diagnostics.DiagnosticsReport
import com.renlevik.diagnostics.ui.diagnostics.ReportData
import com.renlevik.diagnostics.utils.viewmodel.EventRequestHandler
import com.renlevik.diagnostics.utils.viewmodel.RequestHandlerDelegate
import com.renlevik.diagnostics.utils.viewmodel.ResultEvent

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

class DiagnosticsReportViewModel(
    private val viewModelCoroutineScope: CoroutineScope,
    internal val prefsRepository: PrefsRepository,
    private val currentUser: UserModel,
    internal val reportData: ReportData
) {

    /**
     * The whole Content is replaced on each edit rather than mutated, so Compose sees a new value
     * and recomposes.
     */
    var uiState by mutableStateOf(Content())
        private set

    private val printRequestHandler = EventRequestHandler<File>(coroutineScope = viewModelCoroutineScope)

    /**
     * Exposes the handler's latest File result or null, so the UI observes print outcomes without
     * reaching the handler.
     */
    val printRequestState: StateFlow<ResultEvent<File>?> by RequestHandlerDelegate(
        requestHandler = printRequestHandler
    )

    private var loadPrefsJob: Job? = null

    fun loadData() {
        viewModelCoroutineScope.launch {
            // Waiting for the previous load to finish cancelling means two loads never overlap and
            // an older one cannot overwrite newer state.
            loadPrefsJob?.cancelAndJoin()
            // This launch runs as a child of the outer coroutine and is stored so the next
            // loadData call can cancel it.
            loadPrefsJob = launch {
                loadUserData()
            }
        }
    }

    /**
     * The lambda gets the current value and returns its replacement, for example updateUserData {
     * it.copy(phone = "123") } changes only the phone.
     */
    fun updateUserData(copy: (User) -> User) {
        uiState = uiState.copy(user = copy(uiState.user))
    }

    fun updateCustomerData(copy: (Customer) -> Customer) {
        uiState = uiState.copy(customer = copy(uiState.customer))
    }

    /**
     * Saves the form and the folder, logs the analytics event and writes the PDF (PrintReport.kt);
     * the result comes through printRequestState.
     */
    fun print(strings: Strings, destinationFile: File) {
        printRequestHandler.doSuspendRequest { printReport(destinationFile, strings) }
    }

    /**
     * Without stored data, the form starts with the logged-in user's name and email.
     */
    internal fun defaultUserData() = User(name = currentUser.name, email = currentUser.email)

    /**
     * with(User) brings the companion's extension into scope so ReportUserData can be turned into
     * a User here.
     */
    internal fun ReportUserData.toUserData() = with(User) { toUser() }

    data class Content(
        val user: User = User(),
        val customer: Customer = Customer()
    )

    /**
     * Holds the contact fields that User and Customer share, so both can be handled through one
     * type.
     */
    open class PersonalData(
        open val name: String,
        open val address: String,
        open val phone: String,
        open val email: String
    )

    /**
     * Adds website, which Customer lacks.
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
     * Has no website, so the report's customer entry carries only name, address, phone and email.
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
