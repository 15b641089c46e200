<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title><bean:message key="polling.title"/></title>
<script type="text/javascript">
// the chosen values of each list go comma separated into the field that the policy stores
function picked(list) {
    var values = [];
    for (var i = 0; i < list.options.length; i++) { if (list.options[i].selected) values.push(list.options[i].value); }
    return values.join(',');
}
function joinLists(f) {
    f.minutes.value = picked(f.minutes_list);
    f.hours.value = picked(f.hours_list);
    f.days_of_week.value = picked(f.days_of_week_list);
    f.days_of_month.value = picked(f.days_of_month_list);
    return true;
}
</script>
</head>
<body>
<h1><bean:message key="polling.title"/> <bean:write name="polling" property="polling_policy_id"/></h1>
<html:form action="/pollings/processUpdatePolling" onsubmit="return joinLists(this)">
<html:hidden property="polling_policy_id"/>
<input type="hidden" name="minutes"/><input type="hidden" name="hours"/>
<input type="hidden" name="days_of_week"/><input type="hidden" name="days_of_month"/>
<p>Minutes <html:select property="minutes_expr"><html:option value="">at</html:option><html:option value="0/">every</html:option></html:select>
<html:select property="minutes_list" multiple="true" size="6"><html:options name="minutes"/></html:select></p>
<p>Hours <html:select property="hours_list" multiple="true" size="6"><html:options name="hours"/></html:select></p>
<p>Days of the week <html:select property="days_of_week_expr"><html:option value="">each</html:option><html:option value="1#">1#</html:option></html:select>
<html:select property="days_of_week_list" multiple="true" size="7"><html:options collection="daysOfWeek" property="code" labelProperty="name"/></html:select></p>
<p>Days of the month <html:select property="days_of_month_list" multiple="true" size="6"><html:options name="days"/></html:select></p>
<html:submit value="Save"/>
</html:form>
<html:form action="/pollings/processDeletePollings">
<input type="hidden" name="polling_policy_ids" value="${polling.polling_policy_id}"/>
<html:submit value="Delete"/>
</html:form>
<h2>New polling policy</h2>
<html:form action="/pollings/processNewPolling">
<p>Minutes <html:text property="minutes"/> Hours <html:text property="hours"/></p>
<p>Days of the week <html:text property="days_of_week"/> Days of the month <html:text property="days_of_month"/></p>
<html:submit value="Create"/>
</html:form>
</body>
</html>
