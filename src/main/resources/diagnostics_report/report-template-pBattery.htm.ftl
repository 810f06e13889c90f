<#ftl output_format="XHTML">
<#assign s = strings.diagnostics.shared b = strings.diagnostics.battery>
<h2 class="newpage">${strings.renlevikDeviceType.bikeBattery}</h2>
<h3>${s.deviceInfoTitle}</h3>
<table>
<@row s.deviceInfoProductCode battery.productCode/>
<@row s.deviceInfoProductName battery.productName/>
<@row b.serialLabel battery.serial/>
<@row s.swLabel battery.swPlm/>
<@row s.cmLabel battery.cmPlm/>
</table>
<h3>${s.deviceStatsTitle}</h3>
<table>
<@row b.voltageLabel battery.voltage/>
<@row b.socLabel battery.stateOfCharge/>
<@row b.dischargeCycleCountLabel battery.dischargeCycleCount/>
<@row b.minTemperatureLabel battery.minTemperature/>
<@row b.maxTemperatureLabel battery.maxTemperature/>
<@row b.totalEnergyLabel battery.totalEnergy/>
</table>
<@errors s.activeErrorsTitle battery.activeErrors/>
