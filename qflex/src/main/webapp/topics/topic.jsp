<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title><bean:message key="topic.title"/></title></head>
<body>
<h1><bean:message key="topic.title"/> <bean:write name="topicForm" property="queue_nm"/></h1>
<p>Id <bean:write name="topicForm" property="queue_id"/>, queue manager <bean:write name="topicForm" property="qmanager_id"/></p>
<h2>Queue types</h2>
<ul><logic:iterate id="type" name="queueTypeMap"><li><bean:write name="type" property="key"/> <bean:write name="type" property="value"/></li></logic:iterate></ul>
</body>
</html>
