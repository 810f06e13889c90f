<#ftl output_format="XHTML">
<@errors strings.diagnostics.shared.activeErrorsTitle motor.activeErrors/>
<@errors strings.diagnostics.motor.lifetimeErrorsTitle motor.lifetimeErrors/>
