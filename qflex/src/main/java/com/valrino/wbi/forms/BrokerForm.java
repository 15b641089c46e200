package com.valrino.wbi.forms;

import org.apache.struts.validator.DynaValidatorForm;

/**
 * Dynamic Struts form for a broker; its properties are declared in struts-config.xml.
 */
public class BrokerForm extends DynaValidatorForm {
}
