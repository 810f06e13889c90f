@file:JvmName("UiParameterKt")

package com.renlevik.diagnostiscs.fwparams

/**
 * Returns the first parameter with a matching id, or null when none matches; duplicates after the
 * first are ignored.
 */
fun List<UiParameter.FromCm<Any>>.getParameter(id: Int): UiParameter.FromCm<Any>? =
    find { it.inputParameter.id == id }

// Both overloads share the same erased JVM signature
@JvmName("getParameter_2")
fun List<UiParameter.FromRuntime<Any>>.getParameter(id: Int): UiParameter.FromRuntime<Any>? =
    find { it.inputParameter.id == id }
