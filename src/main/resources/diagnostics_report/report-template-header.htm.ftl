<#ftl output_format="XHTML">
<div class="header">${strings.diagnostics.title} - ${strings.diagnostics.pdf.reportDateLabel}: ${headerFooter.date}</div>
<div class="footer">${strings.diagnostics.pdf.appVersionLabel}: ${headerFooter.appVersion} - <span class="pages"></span></div>
<h1>${strings.diagnostics.title}</h1>
