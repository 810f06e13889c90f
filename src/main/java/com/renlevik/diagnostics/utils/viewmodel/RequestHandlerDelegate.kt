/*
 * Property delegate that returns the wrapped handler's stateFlow on every read.
 */
package com.renlevik.diagnostics.utils.viewmodel

import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KProperty

class RequestHandlerDelegate<T>(private val requestHandler: EventRequestHandler<T>) {
    operator fun  getValue(thisRef: Any?, property: KProperty<*>): StateFlow<ResultEvent<T>?> = requestHandler.stateFlow
}
