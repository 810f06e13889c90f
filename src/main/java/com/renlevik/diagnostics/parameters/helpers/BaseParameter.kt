/*
 * Common base for edited parameters that keeps the initial UI parameter and leaves validity checks
 * and write conversion to subclasses.
 */
package com.renlevik.diagnostics.parameters.helpers

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostiscs.fwparams.UiParameter

abstract class BaseParameter<T>(open val initial: UiParameter.FromCm<T>) {
  abstract fun isValid(): Boolean
  abstract fun asWriteParameter(): WriteParameter<*>?
}
