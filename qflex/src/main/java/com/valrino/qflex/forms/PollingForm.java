package com.valrino.qflex.forms;

import org.apache.struts.validator.DynaValidatorForm;

/**
 * Dynamic Struts form for a polling policy; its properties are declared in struts-config.xml.
 */
public class PollingForm extends DynaValidatorForm {
}
