/*
 * Checks input validation on the UiParams that UiParametersHelper builds from a fixed set of CM
 * parameters. Parameters 29 and 30 are validated against each other, and assistance aids are typed
 * in percent and limited to their level's range. uiParams builds a fresh Content result for each
 * test, with every parameter editable at manufacturer level. Each with…Input call returns a new
 * UiParams, so the tests chain inputs and read the validation fields of the latest one.
 */
package com.renlevik.diagnostics.parameters

import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.i18n.EnStrings
import com.renlevik.diagnostics.parameters.helpers.AssistanceLevelIdentifier
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCmLoadingResult
import com.renlevik.diagnostics.parameters.helpers.UiParametersHelper
import com.renlevik.diagnostiscs.fwparams.FwParams
import com.renlevik.diagnostiscs.fwparams.ParametersExtra
import com.renlevik.diagnostiscs.fwparams.ParametersFile
import com.renlevik.diagnostiscs.fwparams.ParsedParameter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ParametersRulesTest {
    /**
     * Builds a parameter with the given id, type and value, group g, name p plus the id, and a
     * maximum string size of 16.
     */
    private fun param(id: Int, type: String, value: String) = FwParams.Parameter().apply {
        this.id = id; this.type = type; group = "g"; this.value = value; name = "p$id"; maxStringSize = 16
    }

    /**
     * The ranges add ids 12 to 15 with values 0.5, 1.5, 2.5 and 3.5 (for example 12 − 11.5 = 0.5),
     * ids 16 to 19 at 50.0, and ids 48 to 51 of type 1 with value 1.
     */
    private val cmParams = listOf(
        param(0, "9", "0_0"), param(2, "8", "2100.0"), param(4, "8", "36.0"), param(10, "5", "2"), param(11, "8", "25.0"),
        param(29, "8", "0.5"), param(30, "8", "6.0"), param(31, "8", "15.0"), param(33, "5", "5000"), param(34, "1", "0"),
    ) + (12..15).map { param(it, "8", "${it - 11.5}") } + (16..19).map { param(it, "8", "50.0") } + (48..51).map { param(it, "1", "1") }

    private val cm = CmModel("CM7701", "01", byteArrayOf())

    private fun uiParams(): ParametersFromCm.UiParams {
        // Every key is the CM code CM7701 joined to a parameter id by an underscore, which matches
        // the cm above, so every listed parameter counts as editable.
        val editable = ParametersFile(listOf(ParametersExtra(cmParams.map { "CM7701_${it.id}" }, ParametersExtra.Access(1, 3), "x")))
        val result = UiParametersHelper().getParams(
            cm, cmParams.map { ParsedParameter.from(it) }, null, null, editable, UserModel.FwParamsLevel.MANUFACTURER, EnStrings
        )
        // assertInstanceOf returns the cast value, so any result other than Content fails here
        // before uiParams is read.
        return assertInstanceOf(ParametersFromCmLoadingResult.Content::class.java, result).parameters.uiParams
    }

    @Test
    fun `parameters 29 and 30 are checked against each other after either changes`() {
        // With 30 set to 5, entering 5.5 for 29 is expected to be Invalid.
        val tooHigh = uiParams().withParam30Input("5", EnStrings).withParam29Input("5.5", EnStrings)
        assertTrue(tooHigh.param29Validation is ValidationResult.Invalid)
        val lowered = tooHigh.withParam29Input("4", EnStrings)
        // Lowering 29 to 4 revalidates both fields, and both become Valid with their parsed
        // floats.
        assertEquals(ValidationResult.Valid(4f), lowered.param29Validation)
        assertEquals(ValidationResult.Valid(5f), lowered.param30Validation)
        // Then entering 3 for 30, below 29's 4, is refused.
        assertTrue(lowered.withParam30Input("3", EnStrings).param30Validation is ValidationResult.Invalid)
    }

    @Test
    fun `an assistance aid is typed in percent and held to its level's range`() {
        val level2 = AssistanceLevelIdentifier.TWO
        // The aid for level two is entered as 180 percent and must validate.
        val accepted = uiParams().withAssistanceInput(level2, EnStrings, null, "180", null, null)
        assertTrue(accepted.assistanceParametersAreValid)
        // The value written is the percentage divided by 100: 180 becomes 1.8.
        assertEquals(1.8f, accepted.assistanceParameterAsWriteParameterOrNull(level2.aidId)!!.paramValue)
        // 250 percent is expected to fall outside level two's range, which makes the whole
        // assistance set invalid.
        val refused = accepted.withAssistanceInput(level2, EnStrings, null, "250", null, null)
        assertFalse(refused.assistanceParametersAreValid)
    }
}
