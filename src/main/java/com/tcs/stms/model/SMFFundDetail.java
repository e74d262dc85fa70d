/*
 * Holds one fund line decoded by Gson: amount, quantity, remarks and an image path. It also holds
 * the school, category, component and sub-component ids the line belongs to, all as Strings. Two
 * unannotated fields, othersComponent and others, keep what the caller sets on the line. Under
 * default Gson settings they are also read and written under their own field names.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

public class SMFFundDetail {

    /**
     * Amount and quantity are text with no initializer, so they are null when absent and need
     * parsing before arithmetic.
     */
    @SerializedName("Amount")
    private String amount;
    @SerializedName("ComponentId")
    private String componentId;
    @SerializedName("ImagePath")
    private String imagePath;
    @SerializedName("OtherRemarks")
    private String otherRemarks;
    @SerializedName("Quantity")
    private String quantity;
    @SerializedName("Sch_Category")
    private String schCategory;
    /**
     * The key is "School_ID" with an upper-case D, and the field and its accessors follow it as
     * schoolID.
     */
    @SerializedName("School_ID")
    private String schoolID;
    /**
     * SubCategoryId and SubComponentId are separate keys, and each fills its own field.
     */
    @SerializedName("SubCategoryId")
    private String subCategoryId;
    @SerializedName("SubComponentId")
    private String subComponentId;

    /**
     * Has no initializer, so it is null until setOthersComponent is called.
     */
    private String othersComponent;
    /**
     * A boxed Boolean that starts at false. setOthers(null) stores null, and getOthers then
     * returns null, which throws a NullPointerException if unboxed.
     */
    private Boolean others = false;

    public SMFFundDetail() {
    }

    public String getAmount() {
        return amount;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getOtherRemarks() {
        return otherRemarks;
    }

    public Boolean getOthers() {
        return others;
    }

    public String getOthersComponent() {
        return othersComponent;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSchCategory() {
        return schCategory;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubComponentId() {
        return subComponentId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setOtherRemarks(String otherRemarks) {
        this.otherRemarks = otherRemarks;
    }

    public void setOthers(Boolean others) {
        this.others = others;
    }

    public void setOthersComponent(String othersComponent) {
        this.othersComponent = othersComponent;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSchCategory(String schCategory) {
        this.schCategory = schCategory;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSubComponentId(String subComponentId) {
        this.subComponentId = subComponentId;
    }
}
