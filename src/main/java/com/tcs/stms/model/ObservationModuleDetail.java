/*
 * Holds one observation item decoded by Gson. It carries component and sub-component ids and
 * names, the input type, allowed values, a mandatory flag, an active flag and a sequence that
 * serves as the order, all as Strings. Two fields have no annotation: isExpand, a boolean the
 * caller toggles, and value, an empty string the caller fills.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

public class ObservationModuleDetail {
    @SerializedName("ComponentId")
    private String componentId;
    @SerializedName("ComponentName")
    private String componentName;
    @SerializedName("Input_Allowed_Values")
    private String inputAllowedValues;
    @SerializedName("Input_Type")
    private String inputType;
    /**
     * Is_Mandatory and Is_Active are Strings, so checks on them compare text rather than booleans.
     */
    @SerializedName("Is_Mandatory")
    private String isMandatory;
    /**
     * The key Seq_ID fills the field named order, so getOrder returns the sequence text. Sorting
     * it as a String puts "10" before "9".
     */
    @SerializedName("Seq_ID")
    private String order;
    @SerializedName("SubComponentId")
    private String subComponentId;
    @SerializedName("SubComponentName")
    private String subComponentName;

    /**
     * Primitive boolean, false until setExpand is called. Under default Gson settings it is also
     * read and written under the key "isExpand".
     */
    private boolean isExpand;

    @SerializedName("Is_Active")
    private String isActive;

    /**
     * Starts empty because the public no-argument constructor lets Gson run the initializer; null
     * passed to setValue replaces it.
     */
    private String value = "";

    public ObservationModuleDetail() {
    }

    public String getComponentId() {
        return componentId;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getInputAllowedValues() {
        return inputAllowedValues;
    }

    public String getInputType() {
        return inputType;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public String getOrder() {
        return order;
    }

    public String getSubComponentId() {
        return subComponentId;
    }

    public String getSubComponentName() {
        return subComponentName;
    }

    public String getValue() {
        return value;
    }

    /**
     * The accessors follow the bean form for a boolean, isExpand and setExpand, not getIsExpand.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setInputAllowedValues(String inputAllowedValues) {
        this.inputAllowedValues = inputAllowedValues;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setSubComponentId(String subComponentId) {
        this.subComponentId = subComponentId;
    }

    public void setSubComponentName(String subComponentName) {
        this.subComponentName = subComponentName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
