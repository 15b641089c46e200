/*
 * Validates a recovery action form: once the declarative Struts Validator rules pass, it requires
 * further fields according to the chosen recovery action type. SSH and SCRIPT types need a command
 * and its arguments, and any other type needs a Java class name. Each error is keyed by its field
 * name, so it can be shown beside that input.
 */
package com.valrino.qflex.forms;

import com.valrino.qflex.data.enums.RecoveryActionTypeEnum;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.DynaValidatorForm;

public class RecoveryActionForm extends DynaValidatorForm {

    @Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = super.validate(mapping, request);
        if (errors.size() > 0) {
            return errors; //return standard errors.  no point going further
        }

        Long recoveryActionTypeId = (Long)get("recovery_action_type_id");

        String command = ((String)get("command"));
        String commandArgs = ((String)get("command_args"));
        String javaClass = ((String)get("java_class"));
        // With no type selected, none of the conditional fields is required and the empty standard
        // result is returned unchanged.
        if(recoveryActionTypeId != null){
            // Calling equals on the constants keeps a null lookup result out of the SSH/SCRIPT
            // branch and sends it to the Java class check.
            RecoveryActionTypeEnum recoveryType = RecoveryActionTypeEnum.getEnum(recoveryActionTypeId.intValue());
            if(RecoveryActionTypeEnum.SSH.equals(recoveryType) || RecoveryActionTypeEnum.SCRIPT.equals(recoveryType)){
                //validate the command and cmd_args fields
                if(StringUtils.isBlank(command)){
                    ActionMessage error = new ActionMessage("errors.required", "Command");
                    errors.add("command",error);
                }
                if(StringUtils.isBlank(commandArgs)){
                    ActionMessage error = new ActionMessage("errors.required", "Command Arguments");
                    errors.add("command_args",error);
                }
            }else{
                if(StringUtils.isBlank(javaClass)){
                    ActionMessage error = new ActionMessage("errors.required", "Java Class");
                    errors.add("java_class",error);
                }
            }
        }

        return errors;
    }
}
