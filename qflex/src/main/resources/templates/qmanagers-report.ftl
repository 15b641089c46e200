<#import "report.ftl" as r>
<@r.page title="Queue managers">
<table>
<tr><th>Queue manager</th><th>Messages in</th><th>Messages out</th><th>Total</th></tr>
<#list statisticsSummary.beans as b>
<tr><td>${(b.qmanagerName!"")?html}</td><td>${b.msgIn}</td><td>${b.msgOut}</td><td>${b.total}</td></tr>
</#list>
</table>
<@r.chart "Throughput" chartThroughput!/>
<@r.chart "Messages in" chartMsgIn!/>
<@r.chart "Messages out" chartMsgOut!/>
</@r.page>
