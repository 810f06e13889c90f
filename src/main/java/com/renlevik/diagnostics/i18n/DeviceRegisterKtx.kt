/*
 * Turns error bit positions into codes, so bit 3 gives M3 for the motor and B-3 for the battery,
 * and uses those codes as keys for localized descriptions.
 */
package com.renlevik.diagnostics.i18n

import com.renlevik.diagnostics.communication.canregisters.Register

fun Register.BikeMotor.ErrorsRegister.ErrorCode.code(): String {
    return "M$bitPosition"
}

fun Register.BikeMotor.ErrorsRegister.ErrorCode.description(strings: Strings): String {
    return strings.diagnostics.motor.errorDescription(code())
}

fun Register.Battery.Fault.ErrorCode.code(): String {
    return "B-$bitPosition"
}

fun Register.Battery.Fault.ErrorCode.description(strings: Strings): String {
    return strings.diagnostics.battery.errorDescription(code())
}
