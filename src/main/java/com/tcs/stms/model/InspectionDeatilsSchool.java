/*
 * Gson fills the four private string fields from the District_Name, Mandal_Name, School_ID and
 * School_Name keys. There are only getters, so a key missing from the JSON leaves its getter
 * returning null.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the school header row of an inspection response (Inspection_Deatils_School).
 */
public class InspectionDeatilsSchool {

    @SerializedName("District_Name")
    private String districtName;
    @SerializedName("Mandal_Name")
    private String mandalName;
    @SerializedName("School_ID")
    private String schoolId;
    @SerializedName("School_Name")
    private String schoolName;

    public String getDistrictName() {
        return districtName;
    }

    public String getMandalName() {
        return mandalName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
