/*
 * Represents one question of a module, decoded by Gson. ComponentId, SubComponentId and QuesId
 * place it under a component and sub-component. Its input type, allowed values, limits, hint, font
 * size and order are all held as Strings. The value field maps to the JSON key "value", while
 * selectedValue, uniqueValue and isSelected hold what the caller records for the answer. Option
 * objects carry the same three id keys, so the options of a question can be picked out by
 * comparing them.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

public class InspectionModuleDetail {

    /**
     * Key styles vary here ("ComponentId", "font_size", "Hint", "order"), and Gson matches them
     * case-sensitively, so each annotation must follow the JSON as sent.
     */
    @SerializedName("ComponentId")
    private String componentId;
    @SerializedName("ComponentName")
    private String componentName;
    @SerializedName("font_size")
    private String fontSize;
    @SerializedName("Hint")
    private String hint;
    /**
     * Held as one String, and any splitting into individual choices is up to the caller.
     */
    @SerializedName("Input_Allowed_Values")
    private String inputAllowedValues;
    @SerializedName("Input_Type")
    private String inputType;
    /**
     * The length and range limits are text and are null when their keys are missing, so they need
     * parsing and null checks before numeric use.
     */
    @SerializedName("Maximum_Length")
    private String maximumLength;
    @SerializedName("Maximum_Value")
    private String maximumValue;
    @SerializedName("Minimum_Value")
    private String minimumValue;
    /**
     * Read from the lower-case key "order" and kept as text, so "10" sorts before "9" when
     * compared as a String.
     */
    @SerializedName("order")
    private String order;
    @SerializedName("QuesId")
    private String quesId;
    @SerializedName("QuesName")
    private String quesName;
    @SerializedName("SubComponentId")
    private String subComponentId;
    @SerializedName("SubComponentName")
    private String subComponentName;

    /**
     * Starts as an empty string and keeps it when "value" is absent, because the public
     * no-argument constructor lets Gson run this initializer.
     */
    @SerializedName("value")
    private String value = "";
    /**
     * Primitive, so it is 0 until set.
     */
    private int selectedValue;
    private String uniqueValue = "";
    /**
     * Reached through getSelected and setSelected, and it starts empty.
     */
    private String isSelected = "";

    public InspectionModuleDetail() {
    }

    public String getComponentId() {
        return componentId;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getHint() {
        return hint;
    }

    public String getInputAllowedValues() {
        return inputAllowedValues;
    }

    public String getInputType() {
        return inputType;
    }

    public String getMaximumLength() {
        return maximumLength;
    }

    public String getMaximumValue() {
        return maximumValue;
    }

    public String getMinimumValue() {
        return minimumValue;
    }

    public String getOrder() {
        return order;
    }

    public String getQuesId() {
        return quesId;
    }

    public String getQuesName() {
        return quesName;
    }

    public String getSelected() {
        return isSelected;
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    public String getSubComponentId() {
        return subComponentId;
    }

    public String getSubComponentName() {
        return subComponentName;
    }

    public String getUniqueValue() {
        return uniqueValue;
    }

    public String getValue() {
        return value;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setInputAllowedValues(String inputAllowedValues) {
        this.inputAllowedValues = inputAllowedValues;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public void setMaximumLength(String maximumLength) {
        this.maximumLength = maximumLength;
    }

    public void setMaximumValue(String maximumValue) {
        this.maximumValue = maximumValue;
    }

    public void setMinimumValue(String minimumValue) {
        this.minimumValue = minimumValue;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public void setQuesName(String quesName) {
        this.quesName = quesName;
    }

    public void setSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void setSubComponentId(String subComponentId) {
        this.subComponentId = subComponentId;
    }

    public void setSubComponentName(String subComponentName) {
        this.subComponentName = subComponentName;
    }

    public void setUniqueValue(String uniqueValue) {
        this.uniqueValue = uniqueValue;
    }

    /**
     * Replaces the decoded or default value, and null here makes getValue return null.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
