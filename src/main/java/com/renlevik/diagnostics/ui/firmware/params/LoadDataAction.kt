/*
 * Runs doLoad directly, without loadData's Loading state or job cancellation.
 */
package com.renlevik.diagnostics.ui.firmware.params

internal suspend fun FirmwareParamsViewModel.loadDataAction() {
	doLoad()
}
