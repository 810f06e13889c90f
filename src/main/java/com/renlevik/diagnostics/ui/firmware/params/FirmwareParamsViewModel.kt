package com.renlevik.diagnostics.ui.firmware.params

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.CurrentSession

import kotlinx.coroutines.CoroutineScope

@Composable
fun rememberFirmwareParamsVM(
	canCommunicationManager: CanCommunicationManager,
	specs: Configuration.FirmwareParamsArgs.Specs
): FirmwareParamsViewModel {
	val coroutineScope: CoroutineScope = rememberCoroutineScope()
	// Kept as updated state so validators always read the strings of the current locale.
	val strings = rememberUpdatedState(LocalUiStrings.current)
	val userSession = CurrentSession.current.session

	// Created once per composition; later changes to canCommunicationManager, specs or session
	// level are not picked up.
	return remember {
		FirmwareParamsViewModel(
			canCommunicationManager,
			coroutineScope,
			strings,
			specs,
			userSession.loginModel.user.fwParamsLevel
		)
	}
}
