/*
 * Holds one selectable answer decoded by Gson, with its id and display name. ComponentId,
 * SubComponentId and QuesId repeat the keys used by InspectionModuleDetail, so an option can be
 * tied to its question by comparing those three values.
 */
package com.tcs.stms.model;

import com.google.gson.annotations.SerializedName;

public class Option {

    @SerializedName("ComponentId")
    private String componentId;
    /**
     * Unlike the capitalised id keys, "optionId" and "optionName" start lower-case, and the
     * annotations must keep that case.
     */
    @SerializedName("optionId")
    private String optionId;
    @SerializedName("optionName")
    private String optionName;
    @SerializedName("QuesId")
    private String quesId;
    @SerializedName("SubComponentId")
    private String subComponentId;

    public Option() {
    }

    public String getComponentId() {
        return componentId;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getQuesId() {
        return quesId;
    }

    public String getSubComponentId() {
        return subComponentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public void setSubComponentId(String subComponentId) {
        this.subComponentId = subComponentId;
    }
}
