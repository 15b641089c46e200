<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title><bean:message key="failure.title"/></title></head>
<body>
<h1><bean:message key="failure.title"/></h1>
<html:messages id="error"><p><bean:write name="error"/></p></html:messages>
<p><html:link page="/welcome.jsp">Back</html:link></p>
</body>
</html>
