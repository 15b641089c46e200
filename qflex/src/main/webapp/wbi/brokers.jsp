<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title><bean:message key="brokers.title"/></title></head>
<body>
<h1><bean:message key="brokers.title"/></h1>
<html:messages id="message" message="true"><p><bean:write name="message"/></p></html:messages>
<html:messages id="error"><p><bean:write name="error"/></p></html:messages>
<table>
<tr><th>Name</th><th>Alias</th><th>Version</th><th>UUID</th></tr>
<logic:iterate id="b" name="wmbi_brokers">
<tr><td><html:link action="/wbi/broker" paramId="wmbi_broker_id" paramName="b" paramProperty="wmbi_broker_id"><bean:write name="b" property="broker_nm"/></html:link></td>
<td><bean:write name="b" property="broker_alias"/></td><td><bean:write name="b" property="broker_version"/></td><td><bean:write name="b" property="uuid"/></td></tr>
</logic:iterate>
</table>
<h2>Register a broker</h2>
<html:form action="/wbi/processNewBroker">
<p>Name <html:text property="broker_nm"/> Alias <html:text property="broker_alias"/></p>
<p>Version <html:select property="broker_version"><html:options collection="broker_version_list" property="value" labelProperty="label"/></html:select></p>
<p>Queue manager <html:select property="qmanager_id" onchange="this.form.action='${pageContext.request.contextPath}/wbi/brokerQmanagerChange.do'; this.form.submit()">
<html:option value="">none</html:option><html:options collection="qmanagers" property="qmanager_id" labelProperty="qmanager_nm"/></html:select></p>
<p>Administration REST API: host <html:text property="webadmin_host"/> port <html:text property="webadmin_port"/>
HTTPS <html:checkbox property="webadmin_ssl" value="1"/> user <html:text property="webadmin_username"/> password <html:password property="webadmin_password"/></p>
<p>MQTT: URL <html:text property="mqtt_url"/> client id <html:text property="mqtt_client_id"/> user <html:text property="mqtt_username"/>
password <html:password property="mqtt_password"/> QoS <html:select property="mqtt_qos"><html:options name="mqtt_qos_list"/></html:select></p>
<html:submit value="Register"/>
</html:form>
</body>
</html>
