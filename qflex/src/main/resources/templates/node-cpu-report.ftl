<#import "report.ftl" as r>
<@r.page title="Node ${node.node_nm!}">
<@r.chart "CPU time" chartNodeData!/>
</@r.page>
