/*
 * Describes one input item decoded by Gson from upper-case keys. It carries display settings (font
 * size, hint, visibility, editability), allowed values, length and range limits, an order and the
 * current value, all as Strings. Three unannotated fields, selectedValue, uniqueValue and
 * isSelected, keep what the caller records on the item; the rest mirror the JSON. Field names do
 * not always match the wire keys, so the annotation, not the field name, decides which key fills
 * each field.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

public class InfrastructureModuleDetail {
    /**
     * Filled from SUB_CATEGORY_ID, not from a key named after the field, and componentName
     * likewise reads SUB_CATEGORY_NAME.
     */
    @SerializedName("SUB_CATEGORY_ID")
    private String componentId;
    @SerializedName("SUB_CATEGORY_NAME")
    private String componentName;
    @SerializedName("FONT_SIZE")
    private String fontSize;
    @SerializedName("HINT")
    private String hint;
    /**
     * The allowed values arrive as one String, and any splitting into separate choices is done by
     * the caller.
     */
    @SerializedName("INPUT_ALLOWED_VALUES")
    private String inputAllowedValues;
    @SerializedName("INPUT_TYPE")
    private String inputType;
    /**
     * IS_EDITABLE and IS_VISIBLE are Strings, not booleans, so a caller must compare them as text.
     */
    @SerializedName("IS_EDITABLE")
    private String isEditable;
    @SerializedName("IS_VISIBLE")
    private String isVisible;
    /**
     * The length and range limits stay Strings and are null when their keys are absent, so they
     * must be parsed before numeric use.
     */
    @SerializedName("MAX_LENGTH")
    private String maximumLength;
    @SerializedName("MAX_VAL")
    private String maximumValue;
    @SerializedName("MIN_VAL")
    private String minimumValue;
    /**
     * ITEM_ORDER is kept as text, so sorting on it directly puts "10" before "9".
     */
    @SerializedName("ITEM_ORDER")
    private String order;
    @SerializedName("VALUE")
    private String value;

    /**
     * Primitive int, so it reads 0 until setSelectedValue is called.
     */
    private int selectedValue;
    private String uniqueValue = "";
    /**
     * Exposed through getSelected and setSelected rather than an isSelected accessor. It starts as
     * an empty string.
     */
    private String isSelected = "";

    /**
     * With this public no-argument constructor Gson runs the field initializers, so uniqueValue
     * and isSelected begin empty instead of null.
     */
    public InfrastructureModuleDetail() {}

    public String getComponentId() {
        return this.componentId;
    }

    public String getComponentName() {
        return this.componentName;
    }

    public String getFontSize() {
        return this.fontSize;
    }

    public String getHint() {
        return this.hint;
    }

    public String getInputAllowedValues() {
        return this.inputAllowedValues;
    }

    public String getInputType() {
        return this.inputType;
    }

    public String getIsEditable() {
        return this.isEditable;
    }

    public String getIsVisible() {
        return this.isVisible;
    }

    public String getMaximumLength() {
        return this.maximumLength;
    }

    public String getMaximumValue() {
        return this.maximumValue;
    }

    public String getMinimumValue() {
        return this.minimumValue;
    }

    public String getOrder() {
        return this.order;
    }

    public String getSelected() {
        return this.isSelected;
    }

    public int getSelectedValue() {
        return this.selectedValue;
    }

    public String getUniqueValue() {
        return this.uniqueValue;
    }

    public String getValue() {
        return this.value;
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

    public void setIsEditable(String isEditable) {
        this.isEditable = isEditable;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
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

    public void setSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void setUniqueValue(String uniqueValue) {
        this.uniqueValue = uniqueValue;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
