<#import "report.ftl" as r>
<@r.page title="Message flow ${flow.flow_nm!}">
<@r.chart "Data volume" chartFlowData!/>
</@r.page>
