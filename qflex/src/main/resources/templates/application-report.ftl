<#import "report.ftl" as r>
<@r.page title="Application ${application.application_nm!}">
<p>Messages in ${statisticsSummary.input_total}, messages out ${statisticsSummary.output_total}, errors ${statisticsSummary.errors_total}</p>
<@r.chart "Total throughput" chartTotalThroughput!/>
<@r.chart "Throughput" chartThroughput!/>
<@r.chart "Messages in" chartMsgIn!/>
<@r.chart "Messages out" chartMsgOut!/>
</@r.page>
