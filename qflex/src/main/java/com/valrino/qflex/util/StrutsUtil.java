package com.valrino.qflex.util;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.Principal;

import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.valrino.api.command.CommandException;

/**
 * Helpers of the actions: request parameters, the session's application state, forms and what
 * the pages show.
 */
public final class StrutsUtil {

    public static final String APPLICATION_STATE = "qflexApplicationState";

    private StrutsUtil() {
    }

    /** The parameter as a Long, or null when it is missing or blank. */
    public static Long getLongParameter(String name, HttpServletRequest request) {
        String value = request.getParameter(name);
        return StringUtils.isBlank(value) ? null : Long.valueOf(value.trim());
    }

    /**
     * The application state of the session, built once from the signed-in user name: the
     * principal with that user name and its company.
     */
    public static QflexApplicationState getApplicationState(HttpServletRequest request) throws QflexApplicationException {
        HttpSession session = request.getSession();
        QflexApplicationState state = (QflexApplicationState) session.getAttribute(APPLICATION_STATE);
        if (state == null) {
            String username = request.getRemoteUser();
            try {
                Principal principal = DaoFactory.getPrincipalDao().checkUsername(username);
                if (principal == null) {
                    throw new CommandException("No principal has the user name " + username);
                }
                state = new QflexApplicationState();
                state.setPrincipal(principal);
                state.setCompany(DaoFactory.getCompanyDao().findByPK(principal.getCompany_id()));
                state.setQflexUser(new QflexUser(username));
            } catch (CommandException e) {
                throw new QflexApplicationException(300, new Object[] {username}, e);
            }
            session.setAttribute(APPLICATION_STATE, state);
        }
        return state;
    }

    /** Copies the bean's properties into the form properties of the same names. */
    public static void fillInForm(Object bean, DynaActionForm form) {
        try {
            BeanUtils.copyProperties(form, bean);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot fill in the form from " + bean, e);
        }
    }

    /** A new bean of the class with the form's values in the properties of the same names. */
    public static Object fillInFields(Class<?> beanClass, DynaActionForm form) {
        try {
            Object bean = beanClass.getDeclaredConstructor().newInstance();
            BeanUtils.copyProperties(bean, form);
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot fill in a " + beanClass.getName() + " from the form", e);
        }
    }

    /** Shows the value to the page under the name. */
    public static void expose(String name, Object value, HttpServletRequest request) {
        request.setAttribute(name, value);
    }

    /** The named forward with the request's parameters added to its path. */
    public static ActionForward getForwardWithParameters(String name, ActionMapping mapping, HttpServletRequest request) {
        ActionForward forward = mapping.findForward(name);
        StringBuilder path = new StringBuilder(forward.getPath());
        char separator = path.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
            for (String value : parameter.getValue()) {
                path.append(separator).append(URLEncoder.encode(parameter.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
                separator = '&';
            }
        }
        return new ActionForward(name, path.toString(), forward.getRedirect());
    }

    /** An error that the page shows (html:messages). */
    public static void addApplicationError(ActionMessage message, HttpServletRequest request) {
        add(Globals.ERROR_KEY, message, request);
    }

    /** A message that the page shows (html:messages message="true"). */
    public static void addApplicationMessage(ActionMessage message, HttpServletRequest request) {
        add(Globals.MESSAGE_KEY, message, request);
    }

    private static void add(String key, ActionMessage message, HttpServletRequest request) {
        ActionMessages messages = (ActionMessages) request.getAttribute(key);
        if (messages == null) {
            messages = new ActionMessages();
            request.setAttribute(key, messages);
        }
        messages.add(ActionMessages.GLOBAL_MESSAGE, message);
    }
}
