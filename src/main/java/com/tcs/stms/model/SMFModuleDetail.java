/*
 * Holds one component or sub-component record that Gson maps to and from JSON, with each annotated
 * field bound to the key in its @SerializedName. All values except others are kept as Strings,
 * including counts, limits, amounts and coordinates, so callers parse and check them themselves. A
 * few fields start with a default: "" for five of them, "0" for componentAmount and false for
 * others. When an object is read from JSON that lacks one of those keys, that default remains;
 * every other field starts as null. The getters and setters only read and write fields, so any
 * value is accepted, null included.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

public class SMFModuleDetail {

	@SerializedName(value = "ComponentId")
	private String componentId;

	@SerializedName(value = "ComponentName")
	private String componentName;

	@SerializedName(value = "Estimate_Id")
	private String estimateId;

	@SerializedName(value = "Font_size")
	private String fontSize;

	@SerializedName(value = "Hint")
	private String hint;

	@SerializedName(value = "ImagePath")
	private String imagePath;

	@SerializedName(value = "Input_Allowed_Values")
	private String inputAllowedValues;

	@SerializedName(value = "Input_Type")
	private String inputType;

	@SerializedName(value = "Is_Active")
	private String isActive;

	/**
	 * Like the other limits this is text, so Integer.parseInt on a null or empty value throws
	 * NumberFormatException.
	 */
	@SerializedName(value = "Maximum_Length")
	private String maximumLength;

	@SerializedName(value = "Maximum_Value")
	private String maximumValue;

	@SerializedName(value = "Minimum_Value")
	private String minimumValue;

	@SerializedName(value = "Other_Remarks")
	private String otherRemarks;

	@SerializedName(value = "Quantity")
	private String quantity;

	@SerializedName(value = "Sch_Category")
	private String schCategory;

	@SerializedName(value = "School_Id")
	private String schoolId;

	@SerializedName(value = "School_Name")
	private String schoolName;

	@SerializedName(value = "Seq_ID")
	private String seqID;

	@SerializedName(value = "SignedImagePath")
	private String signedImagePath;

	@SerializedName(value = "Status")
	private String status;

	@SerializedName(value = "SubCategoryId")
	private String subCategoryId;

	@SerializedName(value = "SubCategoryName")
	private String subCategoryName;

	@SerializedName(value = "SubComponentId")
	private String subComponentId;

	@SerializedName(value = "SubComponentName")
	private String subComponentName;
	
	/**
	 * The fields from here to accuracy start as empty strings, so their getters return "" rather
	 * than null when the JSON has no such key.
	 */
	@SerializedName(value = "Amount")
	private String amount = "";
	
	@SerializedName(value = "ImagePath")
	private String image = "";
	
	/**
	 * Gson matches this field only against the key spelled exactly "Lattitude"; a payload with any
	 * other spelling leaves it at "".
	 */
	@SerializedName(value = "Lattitude")
	private String latitude = "";
	
	@SerializedName(value = "Longitude")
	private String longitude = "";
	
	@SerializedName(value = "Accuracy")
	private String accuracy = "";
	
	private String othersComponent;
	
	/**
	 * This is a boxed Boolean, so it can hold null after setOthers(null), and a caller that
	 * unboxes it would then throw.
	 */
	private Boolean others = false;
	
	/**
	 * The default is the text "0", not a number; nothing in this class keeps it in step with
	 * amount or quantity.
	 */
	private String componentAmount = "0";

	public String getAccuracy() {
		return accuracy;
	}

	public String getAmount() {
		return amount;
	}

	public String getComponentAmount() {
		return componentAmount;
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

	/**
	 * Reads the image field, which is separate from imagePath; setImage and setImagePath each
	 * change only their own field.
	 */
	public String getImage() {
		return image;
	}

	public String getImagePath() {
		return imagePath;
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

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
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

	public String getOtherRemarks() {
		return otherRemarks;
	}

	/**
	 * Returns false until a setter or Gson changes it, and null if setOthers(null) was called.
	 */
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

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSeqID() {
		return seqID;
	}

	public String getSignedImagePath() {
		return signedImagePath;
	}

	public String getStatus() {
		return status;
	}

	public String getSubCategoryId() {
		return subCategoryId;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public String getSubComponentId() {
		return subComponentId;
	}

	public String getSubComponentName() {
		return subComponentName;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * The value is stored as given with no parsing, so a non-numeric string stays until a caller
	 * parses it.
	 */
	public void setComponentAmount(String componentAmount) {
		this.componentAmount = componentAmount;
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

	public void setImage(String image) {
		this.image = image;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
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

	/**
	 * Latitude and longitude are stored as given text with no range or format check.
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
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

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setSeqID(String seqID) {
		this.seqID = seqID;
	}

	public void setSignedImagePath(String signedImagePath) {
		this.signedImagePath = signedImagePath;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public void setSubComponentId(String subComponentId) {
		this.subComponentId = subComponentId;
	}

	public void setSubComponentName(String subComponentName) {
		this.subComponentName = subComponentName;
	}
}
