package com.renlevik.diagnostics.ui

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.DeviceConnection
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.diagnostics.communication.transport.DummyClient
import com.renlevik.diagnostics.data.repository.model.LoginModel
import com.renlevik.diagnostics.data.repository.model.UserModel
import java.awt.Window

object Main {
    var canCommunicationManagerInitDone = false
        private set
    private var canComManBackingField: CanCommunicationManager? = null
    /**
     * Reading before the first assignment throws a NullPointerException; check
     * canCommunicationManagerInitDone first.
     */
    var canCommunicationManager: CanCommunicationManager
        get() = canComManBackingField!!
        set(value) {
            // Set on assignment, so the flag stays true from then on, and it only turns true
            // through this setter.
            canCommunicationManagerInitDone = true
            canComManBackingField = value
        }

    var appUpdateAvailable = false
    /**
     * Must be assigned before first read, or UninitializedPropertyAccessException is thrown.
     */
    lateinit var window: Window

    //FUNZIONI USATE NEI PREVIEW DEI COMPOSABLES
    fun composablePreviewCanCM(): CanCommunicationManager = CanCommunicationManager(DeviceConnection(CanbusClient.CanConfig("", "500"), ), {DummyClient()})

    /**
     * Builds a fixed session at the highest access and parameter levels, for previews only.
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
