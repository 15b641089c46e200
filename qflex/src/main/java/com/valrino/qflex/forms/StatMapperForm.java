package com.valrino.qflex.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * These bean fields live beside the dynamic properties and are separate from them, so
 * get("pattern") reads the dynamic value, not the field.
 */
public class StatMapperForm extends DynaValidatorForm {

	private Long mapper_id;
	private Long   consumer_id;
    private String stat_type;
    private String pattern;
    private Integer status;

	/**
	 * @return the mapper_id
	 */
	public Long getMapper_id() {
		return mapper_id;
	}

	/**
	 * @return the consumer_id
	 */
	public Long getConsumer_id() {
		return consumer_id;
	}

	/**
	 * @return the stat_type
	 */
	public String getStat_type() {
		return stat_type;
	}

	/**
	 * @return the pattern
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * @return the status
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * @param mapper_id the mapper_id to set
	 */
	public StatMapperForm setMapper_id(Long mapper_id) {
		this.mapper_id = mapper_id;
		return this;
	}

	/**
	 * @param consumer_id the consumer_id to set
	 */
	public StatMapperForm setConsumer_id(Long consumer_id) {
		this.consumer_id = consumer_id;
		return this;
	}

	/**
	 * @param stat_type the stat_type to set
	 */
	public StatMapperForm setStat_type(String stat_type) {
		this.stat_type = stat_type;
		return this;
	}

	/**
	 * @param pattern the pattern to set
	 */
	public StatMapperForm setPattern(String pattern) {
		this.pattern = pattern;
		return this;
	}

	/**
	 * @param status the status to set
	 */
	public StatMapperForm setStatus(Integer status) {
		this.status = status;
		return this;
	}

	/**
	 * Only the declarative validator rules apply; no cross-field check is made here.
	 */
	@Override
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        return super.validate(mapping, request);
    }
}
