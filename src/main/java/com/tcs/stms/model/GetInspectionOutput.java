/*
 * Holds the top-level reply decoded by Gson. It carries three lists, of InspectionDeatilsSchool,
 * InspectionModuleDetail and Option objects, next to response code, role and status strings. The
 * lists start null and stay null when their key is missing, so a caller must check them before
 * iterating.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetInspectionOutput {

    /**
     * The key is "Inspection_Deatils_School" and must match the JSON spelling exactly, or this
     * list stays null.
     */
    @SerializedName("Inspection_Deatils_School")
    private List<InspectionDeatilsSchool> inspectionDeatilsSchool = null;
    @SerializedName("Inspection_Module_Details")
    private List<InspectionModuleDetail> inspectionModuleDetails = null;
    @SerializedName("Options")
    private List<Option> options = null;
    /**
     * Response code, role and status are kept as text, so any comparison against expected codes is
     * done on Strings.
     */
    @SerializedName("Response_Code")
    private String responseCode;
    @SerializedName("Role")
    private String role;
    @SerializedName("Status")
    private String status;

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<InspectionDeatilsSchool> getInspectionDeatilsSchool() {
        return inspectionDeatilsSchool;
    }

    public List<InspectionModuleDetail> getInspectionModuleDetails() {
        return inspectionModuleDetails;
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getRole() {
        return role;
    }

    public String getStatus() {
        return status;
    }

    public void setInspectionDeatilsSchool(List<InspectionDeatilsSchool> inspectionDeatilsSchool) {
        this.inspectionDeatilsSchool = inspectionDeatilsSchool;
    }

    public void setInspectionModuleDetails(List<InspectionModuleDetail> inspectionModuleDetails) {
        this.inspectionModuleDetails = inspectionModuleDetails;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
