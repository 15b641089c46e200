<#import "report.ftl" as r>
<@r.page title="Queue manager ${qmanager.qmanager_alias!qmanager.qmanager_nm!}">
<@r.chart "Throughput" chartThroughput!/>
<@r.chart "Messages in" chartMsgIn!/>
<@r.chart "Messages out" chartMsgOut!/>
</@r.page>
