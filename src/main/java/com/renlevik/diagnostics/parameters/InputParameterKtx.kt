/*
 * Looks up a parameter's display label in the localized label map, falling back to its default
 * label and then to "Param" plus its id.
 */
package com.renlevik.diagnostics.parameters

import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostiscs.fwparams.InputParameter

fun InputParameter<*>.getLabel(strings: Strings): String =
  getLabel(strings.parameters.labels)

fun InputParameter<*>.getLabel(parametersLabels: Map<String, String>): String =
  parametersLabels[labelId]
    ?: defaultLabel
    ?: "Param $id"

/**
 * Unknown keys return the key itself as the label.
 */
fun String.getParameterLabel(strings: Strings): String =
  strings.parameters.labels.getOrElse(this) { this }
