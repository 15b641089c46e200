<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title><bean:message key="broker.title"/></title></head>
<body>
<h1><bean:message key="broker.title"/> <bean:write name="broker" property="broker_nm"/></h1>
<p>Version <bean:write name="broker" property="broker_version"/>, UUID <bean:write name="broker" property="uuid"/></p>
<ul><logic:iterate id="eg" name="broker" property="execGroups">
<li>Execution group <bean:write name="eg" property="exec_group_nm"/><ul><logic:iterate id="flow" name="eg" property="flows">
<li>Flow <bean:write name="flow" property="flow_nm"/><ul><logic:iterate id="node" name="flow" property="nodes">
<li>Node <bean:write name="node" property="node_nm"/> (<bean:write name="node" property="node_tp"/>)<ul><logic:iterate id="term" name="node" property="terminals">
<li>Terminal <bean:write name="term" property="terminal_nm"/></li></logic:iterate></ul></li>
</logic:iterate></ul></li>
</logic:iterate></ul></li>
</logic:iterate></ul>
<html:form action="/wbi/processUpdateBroker">
<html:hidden property="wmbi_broker_id"/><html:hidden property="company_id"/><html:hidden property="uuid"/>
<p>Name <html:text property="broker_nm"/> Alias <html:text property="broker_alias"/></p>
<p>Version <html:select property="broker_version"><html:options collection="broker_version_list" property="value" labelProperty="label"/></html:select></p>
<p>Queue manager <html:select property="qmanager_id"><html:option value="">none</html:option><html:options collection="qmanagers" property="qmanager_id" labelProperty="qmanager_nm"/></html:select></p>
<p>Administration REST API: host <html:text property="webadmin_host"/> port <html:text property="webadmin_port"/>
HTTPS <html:checkbox property="webadmin_ssl" value="1"/> user <html:text property="webadmin_username"/> password <html:password property="webadmin_password"/></p>
<p>MQTT: URL <html:text property="mqtt_url"/> client id <html:text property="mqtt_client_id"/> user <html:text property="mqtt_username"/>
password <html:password property="mqtt_password"/> QoS <html:select property="mqtt_qos"><html:options name="mqtt_qos_list"/></html:select></p>
<html:submit value="Save"/>
</html:form>
<html:form action="/wbi/processDeleteBroker">
<html:hidden property="wmbi_broker_id"/>
<html:submit value="Delete"/>
</html:form>
<p><html:link action="/wbi/displayBrokers">Brokers</html:link></p>
</body>
</html>
