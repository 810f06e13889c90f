<#ftl output_format="XHTML">
<#-- Blank safety checklist, ticked by hand on the printed page. -->
<#assign c = strings.diagnostics.checklist>
<#macro group component actions><#list actions as a><tr><#if a?is_first><td rowspan="${actions?size}">${component}</td></#if><td>${a}</td><td></td><td></td><td></td></tr></#list></#macro>
<h2 class="newpage">${c.title}</h2>
<table class="checklist">
<tr><th>${c.columnTitleComponents}</th><th>${c.columnTitleActions}</th><th class="box">${c.columnTitleOk}</th><th class="box">${c.columnTitleNotOk}</th><th class="box">${c.columnTitleFixed}</th></tr>
<@group component=c.componentDisplay actions=[c.actionDisplayPowerOnOff, c.actionDisplayKeys, c.actionDisplayFastening]/>
<@group component=c.componentCtrlUnit actions=[c.actionCrtlUnitBikeOnOff, c.actionCrtlUnitFastening, c.actionCrtlUnitConnected, c.actionCrtlUnitKeys]/>
<@group component=c.componentBattery actions=[c.actionBatteryBikeOnOff, c.actionBatteryFastening, c.actionBatteryConnected]/>
<@group component=c.componentBatteryRenlevik actions=[c.actionBatteryRenlevikSwUpdate, c.actionBatteryRenlevikErrorsReset]/>
<@group component=c.componentDriveUnit actions=[c.actionDriveUnitFastening, c.actionDriveUnitFrameFastening, c.actionDriveUnitPedalFastening, c.actionDriveUnitConnected, c.actionDriveUnitChain, c.actionDriveUnitSpeedProbe, c.actionDriveUnitSwUpdate, c.actionDriveUnitErrorsReset]/>
<@group component=c.componentOther actions=[c.actionOtherDiagnosticReport, c.actionOtherAssLevelCheck]/>
</table>
