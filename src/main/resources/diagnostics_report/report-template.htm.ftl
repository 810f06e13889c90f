<#ftl output_format="XHTML">
<#-- Main report template: the model is DiagnosticsReport.Data; motor and battery may be null. -->
<#macro row label value><tr><th>${label}</th><td>${value}</td></tr></#macro>
<#macro errors title list><h3>${title}</h3><#list list><ul><#items as e><li>${e}</li></#items></ul><#else><p>${strings.diagnostics.shared.emptyErrors}</p></#list></#macro>
<html xmlns="http://www.w3.org/1999/xhtml">
<head>
<title>${strings.diagnostics.title}</title>
<#include "report-template-css.htm.ftl">
</head>
<body>
<#include "report-template-header.htm.ftl">
<#include "report-template-pPersonalData.htm.ftl">
<#if motor??>
<#include "report-template-pMotor.htm.ftl">
<#include "report-template-pMotorStats.htm.ftl">
<#include "report-template-pMotorErrors.htm.ftl">
</#if>
<#if battery??>
<#include "report-template-pBattery.htm.ftl">
</#if>
<#include "report-template-pSecurity.htm.ftl">
</body>
</html>
