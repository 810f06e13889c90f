/*
 * Renders a full-width, single-line outlined field with the given label. It keeps no state of its
 * own, so the caller holds value and must pass each edit from onValueChange back in for the text
 * to change.
 */
package com.renlevik.diagnostics.ui.diagnostics.report

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * One labelled, single-line field of the report form.
 */
@Composable
fun BoxScope.TextInput(
    label: String,
    value: String,
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}
