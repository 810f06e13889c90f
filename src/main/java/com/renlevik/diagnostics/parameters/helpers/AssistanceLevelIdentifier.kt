/*
 * Lists four assistance levels, each tying a label id to its enabled, aid and max-torque parameter
 * ids and to the allowed float ranges for aid and max torque.
 */
package com.renlevik.diagnostics.parameters.helpers

import kotlin.ranges.ClosedFloatingPointRange

enum class AssistanceLevelIdentifier(
  val labelId: String,
  val enabledId: Int,
  val aidId: Int,
  val aidRange: ClosedFloatingPointRange<Float>,
  val maxTorqueId: Int,
  val maxTorqueRange: ClosedFloatingPointRange<Float>,
) {
  /**
   * Enabled ids fall from 51 to 48, while aid ids rise from 12 to 15.
   */
  ONE("assistanceLevel1", 51, 12, 0.1f..1.0f, 16, 10f..90f),
  TWO("assistanceLevel2", 50, 13, 1.0f..2.0f, 17, 10f..90f),
  THREE("assistanceLevel3", 49, 14, 2.0f..3.0f, 18, 10f..90f),
  FOUR("assistanceLevel4", 48, 15, 3.0f..4.0f, 19, 10f..90f),
}
