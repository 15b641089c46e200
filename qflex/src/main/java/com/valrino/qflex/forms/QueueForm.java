package com.valrino.qflex.forms;

import com.valrino.qflex.business.commands.queues.QueueValidationCommand;
import com.valrino.qflex.business.commands.queues.transferobjects.QueueValidationTO;
import com.valrino.qflex.util.QflexLoggerFactory;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.DynaValidatorForm;
import org.valrino.api.command.CommandException;

/**
 * Dynamic Struts form for a queue. Once the declarative rules pass, QueueValidationCommand checks
 * the queue name against the selected queue manager.
 */
public class QueueForm extends DynaValidatorForm {

    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping, request);
        if (errors.size() > 0) {
            return errors; //return standard errors.  no point going further
        }
            Long qmanagerId = (Long) get("qmanager_id");
            String queueNm = (String) get("queue_nm");

            QueueValidationTO to = new QueueValidationTO();
            to.setQmanager_id(qmanagerId);
            to.setQueue_nm(queueNm);
            QueueValidationCommand cmd = new QueueValidationCommand(to);
            try {
                cmd.run();
            }  catch (CommandException e) {
                QflexLoggerFactory.QFLEX_LOGGER.error(e.getMessage(), e);
                cmd.getActionErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.getMessage()));
            }
            // These are the command's errors alone, so they replace the empty standard set. If
            // run() throws, the exception is logged and becomes an error of the form.
            return cmd.getActionErrors();
    }
}
