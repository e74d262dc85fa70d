/*
 * Carries one answer tied to a component, sub-component and question id, which Gson maps to the
 * JSON keys ComponentId, SubComponentId, QuesId and Value; the getters and setters only read and
 * write these fields.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

public class SubmissionDetail {

	@SerializedName(value = "ComponentId")
	private String componentId;

	@SerializedName(value = "QuesId")
	private String quesId;

	@SerializedName(value = "SubComponentId")
	private String subComponentId;

	/**
	 * The answer is kept as text whatever its kind, and it stays null until it is set or read from
	 * JSON.
	 */
	@SerializedName(value = "Value")
	private String value;

	public String getComponentId() {
		return componentId;
	}

	public String getQuesId() {
		return quesId;
	}

	public String getSubComponentId() {
		return subComponentId;
	}

	public String getValue() {
		return value;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public void setQuesId(String quesId) {
		this.quesId = quesId;
	}

	public void setSubComponentId(String subComponentId) {
		this.subComponentId = subComponentId;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
