<#import "report.ftl" as r>
<@r.page title="Queue ${(queue.queue_nm)!}">
<@r.chart "Throughput" chartThroughput!/>
<@r.chart "Messages in" chartMsgIn!/>
<@r.chart "Messages out" chartMsgOut!/>
<@r.chart "High depth" chartHighDepth!/>
<@r.chart "Time left" chartTimeLeft!/>
</@r.page>
