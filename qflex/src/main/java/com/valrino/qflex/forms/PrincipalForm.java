package com.valrino.qflex.forms;

import org.apache.struts.validator.DynaValidatorForm;

/**
 * Dynamic Struts form for a principal; its properties are declared in struts-config.xml.
 */
public class PrincipalForm extends DynaValidatorForm {
}
