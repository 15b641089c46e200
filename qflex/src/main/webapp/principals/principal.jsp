<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title><bean:message key="principal.title"/></title></head>
<body>
<h1><bean:message key="principal.title"/></h1>
<logic:notPresent name="principal"><p>No such principal.</p></logic:notPresent>
<logic:present name="principal">
<html:form action="/principals/processUpdatePrincipal">
<html:hidden name="principalForm" property="principal_id"/>
<html:hidden name="principalForm" property="company_id"/>
<p>User name <html:text name="principalForm" property="username"/></p>
<p>New password <html:password name="principalForm" property="password" redisplay="false"/></p>
<p>Name <html:text name="principalForm" property="principal_nm"/></p>
<p>E-mail <html:text name="principalForm" property="email"/></p>
<p>Role <html:select name="principalForm" property="role"><html:options name="roles"/></html:select></p>
<html:submit value="Save"/>
</html:form>
<html:form action="/principals/processDeletePrincipal">
<html:hidden name="principalForm" property="principal_id"/>
<html:submit value="Delete"/>
</html:form>
<h2>New principal</h2>
<html:form action="/principals/processNewPrincipal">
<html:hidden name="principalForm" property="company_id"/>
<p>User name <html:text property="username"/></p>
<p>Password <html:password property="password"/></p>
<p>Name <html:text property="principal_nm"/></p>
<p>E-mail <html:text property="email"/></p>
<p>Role <html:select property="role"><html:options name="roles"/></html:select></p>
<html:submit value="Create"/>
</html:form>
</logic:present>
</body>
</html>
