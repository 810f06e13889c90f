<#ftl output_format="XHTML">
<#assign f = strings.diagnostics.reportSummary.formFields>
<h2>${f.mechanicFormTitle}</h2>
<table>
<@row f.name user.name/>
<@row f.address user.address/>
<@row f.phoneNumber user.phone/>
<@row f.emailAddress user.email/>
<@row f.website user.website/>
</table>
<h2>${f.customerFormTitle}</h2>
<table>
<@row f.name customer.name/>
<@row f.address customer.address/>
<@row f.phoneNumber customer.phone/>
<@row f.emailAddress customer.email/>
</table>
