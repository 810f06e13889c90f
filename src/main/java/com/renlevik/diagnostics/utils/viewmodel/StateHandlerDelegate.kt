/*
 * Property delegate that reads the handler's current Compose state on each access.
 */
package com.renlevik.diagnostics.utils.viewmodel

import kotlin.reflect.KProperty

class StateHandlerDelegate<T>(private val stateHandler: EventStateHandler<T>) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = stateHandler.state
}
