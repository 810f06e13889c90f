<#ftl output_format="XHTML">
<#assign s = strings.diagnostics.shared m = strings.diagnostics.motor>
<h2 class="newpage">${strings.renlevikDeviceType.bikeMidMotor}</h2>
<h3>${s.deviceInfoTitle}</h3>
<table>
<@row s.deviceInfoProductCode motor.productCode/>
<@row m.serialLabel motor.serial/>
<@row s.swLabel motor.swPlm/>
<@row s.cmLabel motor.cmPlm/>
</table>
<h3>${m.deviceConfigTitle}</h3>
<table>
<@row m.manufacturerLabel motor.manufacturerName/>
<@row m.manufacturerModelLabel motor.modelName/>
<@row motor.param29Label motor.param29/>
<@row motor.param30Label motor.param30/>
<@row motor.param2Label motor.param2/>
<@row motor.param31Label motor.param31/>
<@row m.totalCircumferenceLabel motor.totalCircumference/>
<@row motor.param4Label motor.param4/>
</table>
