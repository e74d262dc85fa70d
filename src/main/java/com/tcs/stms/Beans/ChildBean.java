/*
 * Holds nine String fields, each with a getter and a setter and no other logic. Nothing is
 * validated or converted, so values such as childMaxLen and childMinLen stay text and must be
 * parsed by whoever reads them. ParentBean keeps a list of these in its Items field.
 */
package com.tcs.stms.Beans;

public class ChildBean {

    /**
     * There is no constructor, so a new instance has every field null until its setter is called;
     * each setter changes only its own field.
     */
    private String childcatId,childInput, childMaxLen, childMinLen, childHint, childEdit, childMand, childText, subCatId;

    public String getChildEdit() {
        return childEdit;
    }

    public String getChildHint() {
        return childHint;
    }

    public String getChildInput() {
        return childInput;
    }

    public String getChildMand() {
        return childMand;
    }

    public String getChildMaxLen() {
        return childMaxLen;
    }

    public String getChildMinLen() {
        return childMinLen;
    }

    public String getChildText() {
        return childText;
    }

    public String getChildcatId() {
        return childcatId;
    }

    public String getSubCatId() {
        return subCatId;
    }

    public void setChildEdit(String childEdit) {
        this.childEdit = childEdit;
    }

    public void setChildHint(String childHint) {
        this.childHint = childHint;
    }

    public void setChildInput(String childInput) {
        this.childInput = childInput;
    }

    public void setChildMand(String childMand) {
        this.childMand = childMand;
    }

    public void setChildMaxLen(String childMaxLen) {
        this.childMaxLen = childMaxLen;
    }

    public void setChildMinLen(String childMinLen) {
        this.childMinLen = childMinLen;
    }

    public void setChildText(String childText) {
        this.childText = childText;
    }

    public void setChildcatId(String childcatId) {
        this.childcatId = childcatId;
    }

    public void setSubCatId(String subCatId) {
        this.subCatId = subCatId;
    }

}
