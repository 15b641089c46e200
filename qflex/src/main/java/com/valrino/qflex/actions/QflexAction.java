/*
 * Adapts Struts' action entry point for the subclasses: Struts calls the four-argument execute,
 * which reorders the arguments into the abstract execute and turns a QflexApplicationException
 * into a logged error, a page message and the action.failure forward.
 */
package com.valrino.qflex.actions;

import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.util.QflexLoggerFactory;
import com.valrino.qflex.util.StrutsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Base of the actions: Struts' execute hands over to the actions' own execute, and an
 * application error goes to the action.failure forward with its message.
 */
public abstract class QflexAction extends Action {

    @Override
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws Exception
    {
        try {
            // Only the application exception is caught here; any other exception passes on to
            // Struts unchanged.
            return execute(request, response, mapping, form);
        } catch (QflexApplicationException e) {
            QflexLoggerFactory.QFLEX_LOGGER.error(e.getMessage(), e);
            // The key errors.detail takes the exception's message as its argument, so the page
            // shows that text.
            StrutsUtil.addApplicationError(new ActionMessage("errors.detail", e.getMessage()), request);
            return (mapping.findForward("action.failure"));
        }
    }

    /**
     * Subclasses do the work here and report a failure to show by throwing
     * QflexApplicationException.
     */
    public abstract ActionForward execute(HttpServletRequest request,
                                          HttpServletResponse response,
                                          ActionMapping mapping,
                                          ActionForm form) throws QflexApplicationException;
}
