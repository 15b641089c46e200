/*
 * Builds Struts dynamic validator forms from the running test web application's module
 * configuration, fills them with property values and runs their validation outside any request, so
 * the rules declared for each form can be checked directly. A queue row is stored once before all
 * tests, which gives the uniqueness check a name that its queue manager already has. The validate
 * helper turns the resulting errors into property:key strings, so each test compares plain lists
 * of strings.
 */
package com.valrino.qflex.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valrino.qflex.TestWebApp;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Queue;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.validator.DynaValidatorForm;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** Validates the forms as Struts does, with the rules that ValidatorPlugIn loads from validation.xml. */
class FormValidationTest {

    /**
     * Stored by start; its queue manager id and the name TAKEN.Q are the pair the first test
     * expects the queue form to refuse.
     */
    private static Queue taken;

    @BeforeAll
    static void start() throws Exception {
        // Must run first, because validate reads the module configuration and the action servlet
        // from this application's context.
        TestWebApp.start();
        taken = new Queue();
        taken.setQmanager_id(987654L);
        taken.setQueue_nm("TAKEN.Q");
        // Inserting this row is what makes TAKEN.Q taken for queue manager 987654.
        DaoFactory.getQueueDao().insert(taken, QflexUser.QFLEX_ANON_USER);
    }

    /** The message keys of the errors, each as property:key, of the form filled with names and values in turn. */
    private static List<String> validate(String formName, Object... values) throws Exception {
        ModuleConfig config = (ModuleConfig) TestWebApp.CONTEXT.getAttribute(Globals.MODULE_KEY);
        DynaValidatorForm form = (DynaValidatorForm) config.findFormBeanConfig(formName)
                .createActionForm((ActionServlet) TestWebApp.CONTEXT.getAttribute(Globals.ACTION_SERVLET_KEY));
        // Arguments come in name, value pairs: values[i] is the property name and values[i + 1]
        // its value, so the count must be even.
        for (int i = 0; i < values.length; i += 2) {
            form.set((String) values[i], values[i + 1]);
        }
        // The form's rules are found through this mapping, so its name must be the form's name.
        ActionMapping mapping = new ActionMapping();
        mapping.setName(formName);
        ActionErrors errors = form.validate(mapping, new MockHttpServletRequest(TestWebApp.CONTEXT));
        List<String> keys = new ArrayList<>();
        // properties() returns an Iterator, so the method reference lets it drive a for-each loop;
        // each property can carry several messages.
        for (String property : (Iterable<String>) errors::properties) {
            errors.get(property).forEachRemaining(m -> keys.add(property + ":" + ((ActionMessage) m).getKey()));
        }
        return keys;
    }

    @Test
    void queueAndTopicFormsRefuseANameTheQueueManagerHas() throws Exception {
        Long qmanagerId = taken.getQmanager_id();
        List<String> exists = List.of(ActionErrors.GLOBAL_MESSAGE + ":errors.queue.exists");
        // The stored pair (987654, TAKEN.Q) yields one global error, not an error on queue_nm.
        assertEquals(exists, validate("queueForm", "qmanager_id", qmanagerId, "queue_nm", "TAKEN.Q"));
        assertEquals(List.of(), validate("queueForm", "qmanager_id", qmanagerId, "queue_nm", "FREE.Q"));
        // The same name under the next queue manager id passes on the topic form, so the check is
        // scoped to the queue manager.
        assertEquals(List.of(), validate("topicForm", "qmanager_id", qmanagerId + 1, "topic_nm", "TAKEN.Q"));
        // Without a name, only the required rule fires and no exists error is added.
        assertEquals(List.of("queue_nm:errors.required"), validate("queueForm", "qmanager_id", qmanagerId));
        assertEquals(List.of("qmanager_id:errors.required"), validate("topicForm", "topic_nm", "TAKEN.Q"));
    }

    @Test
    void recoveryActionFormNeedsCommandAndArgumentsForSshAndScriptAndAClassForJava() throws Exception {
        // Type 1 with nothing else set must report both command fields as required.
        assertEquals(List.of("command:errors.required", "command_args:errors.required"),
                validate("recoveryActionForm", "recovery_action_type_id", 1L));
        assertEquals(List.of(), validate("recoveryActionForm", "recovery_action_type_id", 1L, "command", "ssh",
                "command_args", "host restart"));
        // Type 2 asks for java_class even when command and arguments are given.
        assertEquals(List.of("java_class:errors.required"), validate("recoveryActionForm", "recovery_action_type_id", 2L,
                "command", "ssh", "command_args", "host"));
        assertEquals(List.of(), validate("recoveryActionForm", "recovery_action_type_id", 2L, "java_class", "a.Restart"));
        // With no type set, the form reports no errors at all.
        assertEquals(List.of(), validate("recoveryActionForm"));
    }

    @Test
    void statMapperFormFollowsItsDeclarativeRules() throws Exception {
        // An empty stat mapper form reports all three required fields, in this order.
        assertEquals(List.of("consumer_id:errors.required", "stat_type:errors.required", "pattern:errors.required"),
                validate("statMapperForm"));
        assertEquals(List.of(), validate("statMapperForm", "consumer_id", 1L, "stat_type", "QUEUE", "pattern", "APP.*"));
    }
}
