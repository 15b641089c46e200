<#-- The page of a report and its charts; each chart is a data URI, or empty when it failed. -->
<#macro page title>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title?html}</title></head>
<body>
<h1>${title?html}</h1>
<p><#if startTime??>${formatLongToDate(startTime?c)}</#if> - <#if endTime??>${formatLongToDate(endTime?c)}</#if></p>
<#nested>
</body>
</html>
</#macro>
<#macro chart name image="">
<h2>${name?html}</h2>
<#if image?has_content><img src="${image}" alt="${name?html}"><#else><p>No chart</p></#if>
</#macro>
