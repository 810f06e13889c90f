package com.renlevik.diagnostics.composables.parameters

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.parameters.ValidationResult
import com.renlevik.diagnostics.ui.TextStyles
import com.renlevik.diagnostics.ui.ThemeColors
import com.renlevik.diagnostiscs.fwparams.InputParameter.AccessLevel

import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange

/*
 * This files contains useful Compose functions to quickly generate layouts or input fields for general parameters.
 * The parent composables handle the information display mode (readonly vs. edit).
 * In particular:
 * - ReadOnlyParam: generic read-only composable for parameter's value
 * - TextParam: input field for text values
 * - SliderParam: input fields for values of type Number
 * - CheckboxParam: input field for binary values
 */

// ---------------------------------------------------------------------------------------------------------------------

/** Composable for a generic read-only parameter layout */
@Composable
fun ReadOnlyParam(
  label: String?,
  value: String,
) {
  Row(Modifier.fillMaxSize()) {
    // A null label drops both the label and its spacer, and the value then starts at the row edge.
    label?.let { title ->
      Text(
        title,
        Modifier.width(222.dp)
          .align(Alignment.CenterVertically),
      )
      Spacer(Modifier.width(16.dp))
    }
    // The read-only value uses the text-field colour at half alpha, so it looks like a disabled
    // input. It takes up all the width the title leaves over.
    Text(
      value,
      Modifier.weight(1f)
        .align(Alignment.CenterVertically),
      color = TextFieldDefaults.textFieldColors().textColor(enabled = true).value
        .copy(alpha = 0.5f),
    )
  }
}

// ---------------------------------------------------------------------------------------------------------------------

/** Composable for a generic Text parameter  */
@Composable
fun<T> TextParam(
  title: String?,
  value: String,
  defaultValue: String?,
  validationState: ValidationResult<T>?,
  keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
  accessLevel: AccessLevel,
  onValueChanged: (String) -> Unit,
) {
  // Any access level other than EDIT falls back to the read-only layout.
  if (accessLevel == AccessLevel.EDIT)
    TextInputParam(
      title,
      value,
      defaultValue,
      validationState,
      keyboardOptions,
      onValueChanged,
    )
  else
    ReadOnlyParam(title, value)
}

/** Composable for a generic Text parameter in edit mode */
@Composable
private fun<T> TextInputParam(
  title: String?,
  value: String,
  defaultValue: String?,
  validationState: ValidationResult<T>?,
  keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
  onValueChanged: (String) -> Unit,
) {
  Row(Modifier.fillMaxSize()) {
    title?.let { title ->
      Text(
        title,
        Modifier.width(222.dp)
          .align(Alignment.CenterVertically),
        maxLines = 3,
      )
      Spacer(Modifier.width(16.dp))
    }
    Column(Modifier.weight(1f).align(Alignment.CenterVertically)) {
      TextField(
        value = value,
        onValueChange = { onValueChanged(it) },
        modifier = Modifier.fillMaxWidth(),
        isError = validationState is ValidationResult.Invalid,
        keyboardOptions = keyboardOptions,
        singleLine = true,
      )
      validationState?.let {
        // The error line is kept, though empty, while the state is valid. This holds the row
        // height steady when validation flips between valid and invalid. With no validation state
        // at all, the line is omitted.
        Text(
          text = if (it is ValidationResult.Invalid) it.reason else "",
          color = MaterialTheme.colors.error,
          maxLines = 1,
          style = TextStyles.bodySmall,
        )
      }
    }
    Spacer(Modifier.width(16.dp))
    // For text fields the default is shown as is and is also the value applied on click.
    defaultValue?.let { DefaultValue(it, it, onValueChanged) }
  }
}

// ---------------------------------------------------------------------------------------------------------------------

/** Composable for a generic Slider parameter.
 *
 * This supposes that the introduced value is of type Float, although it might actually be of different type.
 *
 * @param [title] title of the parameter
 * @param [value] effective value of the parameter
 * @param [range] range of values for the parameter
 * @param [shownValue] string to show corresponding to the introduced value
 * @param [defaultValue] default value of the parameter
 * @param [shownDefaultValue] string to show as default value of the parameter
 * @param [accessLevel] permission scopes for user or program
 * @param [onValueChanged] callback to call when the value changes
 */
@Composable
fun SliderParam(
  title: String,
  value: Float,
  range: ClosedFloatingPointRange<Float>,
  shownValue: String,
  defaultValue: Float?,
  shownDefaultValue: String? = defaultValue?.toString(),
  accessLevel: AccessLevel,
  onValueChanged: (Float) -> Unit,
) {
  if (accessLevel == AccessLevel.EDIT)
    SliderInputParam(title, value, range, shownValue, defaultValue, shownDefaultValue, onValueChanged)
  else
    ReadOnlyParam(title, shownValue)
}

/** Composable for a generic Slider parameter in edit mode */
@Composable
private fun SliderInputParam(
  title: String,
  value: Float,
  range: ClosedFloatingPointRange<Float>,
  shownValue: String,
  defaultValue: Float?,
  shownDefaultValue: String?,
  onValueChanged: (Float) -> Unit,
) {
  // The slider and the step buttons work on whole numbers: 3.6 shows as 4, and the chevrons send
  // 3.0 and 5.0. A fractional value is therefore never sent back unless the caller passes one in.
  val roundedValue = value.roundToInt().toFloat()
  Row(Modifier.fillMaxSize()) {
    Text(
      title,
      Modifier.width(222.dp)
        .align(Alignment.CenterVertically),
      maxLines = 3,
    )
    Spacer(Modifier.width(16.dp))
    Column(Modifier.weight(1f).align(Alignment.CenterVertically)) {
      Row(
        Modifier.align(Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Button(
          onClick = { onValueChanged(roundedValue - 1.0f) },
          modifier = Modifier.size(32.dp),
          enabled = roundedValue > range.start,
          colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.backgroundGray),
          contentPadding = PaddingValues(0.dp),
        ) { Icon(Icons.Rounded.ChevronLeft, "Decrement") }
        Spacer(Modifier.width(4.dp))
        Text(shownValue, Modifier.widthIn(min = 60.dp), textAlign = TextAlign.Center, maxLines = 1)
        Spacer(Modifier.width(4.dp))
        Button(
          onClick = { onValueChanged(roundedValue + 1.0f) },
          modifier = Modifier.size(32.dp),
          enabled = roundedValue < range.endInclusive,
          colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.backgroundGray),
          contentPadding = PaddingValues(0.dp),
        ) { Icon(Icons.Rounded.ChevronRight, "Increment") }
      }
      Slider(
        value = roundedValue,
        onValueChange = { onValueChanged(it.roundToInt().toFloat()) },
        modifier = Modifier.fillMaxWidth(),
        valueRange = range,
      )
    }
    Spacer(Modifier.width(16.dp))
    // A default value of null hides the label entirely. When it is set, a null display string
    // still produces a clickable label with empty text.
    defaultValue?.let { DefaultValue(shownDefaultValue, it, onValueChanged) }
  }
}

// ---------------------------------------------------------------------------------------------------------------------

/** Composable for a generic Checkbox parameter */
@Composable
fun CheckboxParam(
  title: String?,
  value: Boolean,
  shownValue: String,
  defaultValue: Boolean?,
  accessLevel: AccessLevel,
  onValueChanged: (Boolean) -> Unit,
) {
  if (accessLevel == AccessLevel.EDIT)
    // The edit layout takes no shownValue, since the checkbox shows its state itself.
    CheckboxInputParam(title, value, defaultValue, onValueChanged)
  else
    ReadOnlyParam(title, shownValue)
}

/** Composable for a generic Checkbox parameter in edit mode */
@Composable
private fun CheckboxInputParam(
  title: String?,
  value: Boolean,
  defaultValue: Boolean?,
  onValueChanged: (Boolean) -> Unit,
) {
  Row(Modifier.fillMaxSize()) {
    title?.let { title ->
      Text(
        title,
        Modifier.width(222.dp)
          .align(Alignment.CenterVertically),
        maxLines = 3,
      )
      Spacer(Modifier.width(16.dp))
    }
    Column(Modifier.weight(1f).align(Alignment.CenterVertically)) {
      Checkbox(checked = value, onCheckedChange = onValueChanged)
    }
    Spacer(Modifier.width(16.dp))
    // The labels "Sì" and "No" are fixed here. The shownValue of CheckboxParam is used only in
    // read-only mode.
    defaultValue?.let { DefaultValue(if (it) "Sì" else "No", it, onValueChanged) }
  }
}

// ---------------------------------------------------------------------------------------------------------------------

/** Container for a parameter row, followed by a divider */
@Composable
fun ParameterContainer(
  height: Dp? = 88.dp,
  content: @Composable BoxScope.() -> Unit,
) {
  // When a height is given, the row is fixed to it and the content box takes the space left over
  // after the divider. Passing null drops the fixed height, and the row grows to fit its content.
  Column(modifier = height?.let {
    Modifier.fillMaxWidth().height(it)
  } ?: Modifier.fillMaxWidth().wrapContentHeight()) {
    Box(
      modifier = (height?.let { Modifier.weight(1f) } ?: Modifier).fillMaxWidth()
        .padding(start = 8.dp, end = 16.dp),
      contentAlignment = Alignment.TopStart,
    ) { content() }
    Divider()
  }
}

/** Clickable label showing the default value; clicking it applies the default value */
@Composable
private fun<T> RowScope.DefaultValue(
  shownDefaultValue: String?,
  defaultValue: T,
  onValueChanged: (T) -> Unit,
) {
  Text(
    shownDefaultValue ?: "",
    Modifier.clickable { defaultValue?.let(onValueChanged) }
      .width(50.dp)
      .align(Alignment.CenterVertically)
      .padding(vertical = 8.dp),
    style = TextStyles.bodySmall.copy(fontWeight = FontWeight.Bold),
  )
}
