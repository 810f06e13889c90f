/*
 * Lets helpers read and replace the production screen's current state.
 */
package com.renlevik.diagnostics.ui.production.produce

interface StateContainer {

    var uiState: ProduceViewModel.State

}
