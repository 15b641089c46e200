<#import "report.ftl" as r>
<@r.page title="Channel ${channel.channel_nm!}">
<@r.chart "Messages" chartMessages!/>
<@r.chart "Bytes sent" chartBytesSent!/>
<@r.chart "Bytes received" chartBytesReceived!/>
<@r.chart "Buffers sent" chartBuffersSent!/>
<@r.chart "Buffers received" chartBuffersReceived!/>
</@r.page>
