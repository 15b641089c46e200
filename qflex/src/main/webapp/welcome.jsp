<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title><bean:message key="welcome.title"/></title></head>
<body>
<h1><bean:message key="welcome.title"/></h1>
<p>Signed in as ${pageContext.request.remoteUser} ${sessionScope.qflexApplicationState.principal.principal_nm}</p>
<html:messages id="message" message="true"><p><bean:write name="message"/></p></html:messages>
<html:messages id="error"><p><bean:write name="error"/></p></html:messages>
<p><html:link action="/principals/principal">Your principal</html:link></p>
</body>
</html>
