<#import "report.ftl" as r>
<@r.page title="Message flow ${flow.flow_nm!}">
<@r.chart "CPU time" chartFlowData!/>
</@r.page>
