/*
 * Holds one record decoded by Gson that mixes school data (id, name, category), a component with
 * its input settings and limits, two money fields, a toilet count, two image paths, remarks and a
 * status, all as Strings. Amount and ceilingAmount start as empty strings, so they read "" rather
 * than null when their keys are missing; the other fields are null in that case. Nothing here
 * parses numbers or compares the amount with the ceiling. The class only carries what the JSON
 * holds and what setters put in.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

public class PFCModuleDetail {

    /**
     * The initializer takes effect because the public no-argument constructor lets Gson run it
     * before filling the keys it finds.
     */
    @SerializedName("Amount")
    private String amount = "";
    /**
     * Read from the key "CelingAmount", and the annotation must keep that exact spelling or the
     * field keeps its empty default.
     */
    @SerializedName("CelingAmount")
    private String ceilingAmount = "";
    @SerializedName("ComponentId")
    private String componentId;
    @SerializedName("ComponentName")
    private String componentName;
    @SerializedName("Estimate_Id")
    private String estimateId;
    /**
     * Key case varies between classes: this class reads "Font_size", while InspectionModuleDetail
     * reads "font_size". Gson matches keys case-sensitively.
     */
    @SerializedName("Font_size")
    private String fontSize;
    @SerializedName("Hint")
    private String hint;
    @SerializedName("HM_Remarks")
    private String hmRemarks;
    @SerializedName("Input_Allowed_Values")
    private String inputAllowedValues;
    @SerializedName("Input_Type")
    private String inputType;
    @SerializedName("Is_Active")
    private String isActive;
    /**
     * The field is maxLength, its key is Maximum_Length and its getter is getMaxLength. The other
     * module classes use the name maximumLength for the same key.
     */
    @SerializedName("Maximum_Length")
    private String maxLength;
    @SerializedName("Maximum_Value")
    private String maximumValue;
    @SerializedName("Minimum_Value")
    private String minimumValue;
    /**
     * The key "No_ofToilets" fills numOfToilets, and the count is text that needs parsing.
     */
    @SerializedName("No_ofToilets")
    private String numOfToilets;
    /**
     * ResolutionImagePath and SignedImagePath are stored as given; nothing here loads or checks
     * them.
     */
    @SerializedName("ResolutionImagePath")
    private String resolutionImagePath;
    @SerializedName("Sch_Category")
    private String schCategory;
    @SerializedName("School_Id")
    private String schoolId;
    @SerializedName("School_Name")
    private String schoolName;
    /**
     * Seq_ID keeps its own name here as seqId, while ObservationModuleDetail maps the same key to
     * order.
     */
    @SerializedName("Seq_ID")
    private String seqId;
    @SerializedName("SignedImagePath")
    private String signedImagePath;
    @SerializedName("Status")
    private String status;

    public PFCModuleDetail() {
    }

    public String getAmount() {
        return amount;
    }

    public String getCeilingAmount() {
        return ceilingAmount;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getEstimateId() {
        return estimateId;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getHint() {
        return hint;
    }

    public String getHmRemarks() {
        return hmRemarks;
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

    public String getMaxLength() {
        return maxLength;
    }

    public String getMaximumValue() {
        return maximumValue;
    }

    public String getMinimumValue() {
        return minimumValue;
    }

    public String getNumOfToilets() {
        return numOfToilets;
    }

    public String getResolutionImagePath() {
        return resolutionImagePath;
    }

    public String getSchCategory() {
        return schCategory;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getSignedImagePath() {
        return signedImagePath;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts null, which replaces the empty default so that getAmount then returns null.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCeilingAmount(String ceilingAmount) {
        this.ceilingAmount = ceilingAmount;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setEstimateId(String estimateId) {
        this.estimateId = estimateId;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHmRemarks(String hmRemarks) {
        this.hmRemarks = hmRemarks;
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

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setMaximumValue(String maximumValue) {
        this.maximumValue = maximumValue;
    }

    public void setMinimumValue(String minimumValue) {
        this.minimumValue = minimumValue;
    }

    public void setNumOfToilets(String numOfToilets) {
        this.numOfToilets = numOfToilets;
    }

    public void setResolutionImagePath(String resolutionImagePath) {
        this.resolutionImagePath = resolutionImagePath;
    }

    public void setSchCategory(String schCategory) {
        this.schCategory = schCategory;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setSignedImagePath(String signedImagePath) {
        this.signedImagePath = signedImagePath;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
