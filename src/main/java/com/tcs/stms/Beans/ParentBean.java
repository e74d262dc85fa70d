/*
 * Groups a category's catId, Name and mandatory strings with an ArrayList of ChildBean entries,
 * all read and written through plain accessors. setItems stores the given list itself, so later
 * changes to that list show through getItems, and Items stays null until it is set.
 */
package com.tcs.stms.Beans;

import java.util.ArrayList;

public class ParentBean {

    private String catId, Name, mandatory;
    private ArrayList<ChildBean> Items;

    public String getCatId() {
        return catId;
    }

    public ArrayList<ChildBean> getItems() {
        return Items;
    }

    public String getMandatory() {
        return mandatory;
    }

    public String getName() {
        return Name;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setItems(ArrayList<ChildBean> items) {
        this.Items = items;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public void setName(String name) {
        Name = name;
    }


}
