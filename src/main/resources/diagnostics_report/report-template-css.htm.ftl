<#ftl output_format="XHTML">
<style type="text/css">
@font-face { font-family: "Barlow"; src: url("data:font/ttf;base64,${extra.barlowFontBase64}"); -fs-pdf-font-embed: embed; -fs-pdf-font-encoding: Identity-H; }
@font-face { font-family: "Barlow"; font-weight: bold; src: url("data:font/ttf;base64,${extra.barlowFontBoldBase64}"); -fs-pdf-font-embed: embed; -fs-pdf-font-encoding: Identity-H; }
@page { size: A4; margin: 2cm 1.5cm; @top-center { content: element(header); } @bottom-center { content: element(footer); } }
body { font-family: "Barlow"; font-size: 10pt; }
.header { position: running(header); font-size: 8pt; }
.footer { position: running(footer); font-size: 8pt; }
.pages:before { content: counter(page) " / " counter(pages); }
h1 { font-size: 18pt; }
h2 { font-size: 14pt; border-bottom: 1px solid #000; }
h3 { font-size: 11pt; }
table { width: 100%; border-collapse: collapse; page-break-inside: avoid; }
th, td { border: 1px solid #999; padding: 3px; text-align: left; vertical-align: top; }
th { width: 40%; }
.checklist th { width: auto; }
.checklist .box { width: 12%; }
.chart { width: 12cm; }
.newpage { page-break-before: always; }
</style>
