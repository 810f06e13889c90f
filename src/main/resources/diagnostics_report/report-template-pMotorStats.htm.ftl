<#ftl output_format="XHTML">
<#assign m = strings.diagnostics.motor>
<h3>${strings.diagnostics.shared.deviceStatsTitle}</h3>
<table>
<@row m.odometerTotalLabel motor.odometerTotal/>
<@row m.odometerLevel1Label motor.odometerLevel1/>
<@row m.odometerLevel2Label motor.odometerLevel2/>
<@row m.odometerLevel3Label motor.odometerLevel3/>
<@row m.odometerLevel4Label motor.odometerLevel4/>
<@row m.odometerLevelBoostLabel motor.odometerLevelBoost/>
<@row m.maxMotorTempLabel motor.maxMotorTemp/>
</table>
<h3>${m.totalEnergyByLevelLabel}</h3>
<table>
<@row m.level1Label motor.energyLevel1/>
<@row m.level2Label motor.energyLevel2/>
<@row m.level3Label motor.energyLevel3/>
<@row m.level4Label motor.energyLevel4/>
<@row m.levelBoostLabel motor.energyLevelBoost/>
</table>
<#if motor.energyByLevelGraphBase64??>
<p><img class="chart" src="data:image/png;base64,${motor.energyByLevelGraphBase64}" alt="${m.totalEnergyByLevelLabel}"/></p>
</#if>
