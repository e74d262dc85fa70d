/*
 * Holds one record decoded by Gson from JSON keys written in mixed styles, such as AGENCY_NAME,
 * ComponentId and Input_Type. Each key fills a camel-case String field. Every field is a String
 * with a plain getter and setter, so parsing of ids, statuses or conditions is left to the caller.
 * The value field has no annotation and starts as an empty string, giving the caller a slot to
 * fill alongside the decoded data.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

public class CertificateModuleDetail {

    /**
     * Gson matches keys case-sensitively, and the styles here differ from field to field, so each
     * annotation must copy the JSON key exactly; otherwise the field stays null after decoding.
     */
    @SerializedName("AGENCY_NAME")
    private String agencyName;
    @SerializedName("CAPTURED_STATUS")
    private String capturedStatus;
    @SerializedName("CATEGORY_ID")
    private String categoryId;
    @SerializedName("COMPONENT_CONDITION")
    private String componentCondition;
    /**
     * "ComponentId" and "ComponentName" use mixed case, unlike the upper-case keys around them.
     */
    @SerializedName("ComponentId")
    private String componentId;
    @SerializedName("ComponentName")
    private String componentName;
    @SerializedName("Input_Type")
    private String inputType;
    @SerializedName("REMARKS")
    private String remarks;
    /**
     * This class reads the key "SCHOOL_ID", while PFCModuleDetail reads "School_Id" and
     * SMFFundDetail reads "School_ID".
     */
    @SerializedName("SCHOOL_ID")
    private String schoolId;
    @SerializedName("Status")
    private String status;

    /**
     * Has no annotation, so under default Gson naming it reads and writes the key "value". The
     * public no-argument constructor lets Gson run this initializer, so the field stays an empty
     * string rather than null when the key is absent.
     */
    private String value = "";

    public CertificateModuleDetail() {
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getCapturedStatus() {
        return capturedStatus;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getComponentCondition() {
        return componentCondition;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getInputType() {
        return inputType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setCapturedStatus(String capturedStatus) {
        this.capturedStatus = capturedStatus;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setComponentCondition(String componentCondition) {
        this.componentCondition = componentCondition;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Replaces the empty default, and passing null makes getValue return null.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
