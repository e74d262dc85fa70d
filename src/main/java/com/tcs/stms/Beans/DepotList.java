/*
 * Pairs a depot ID with a depot name as two mutable strings. An instance is built either in one
 * step with the two-argument constructor or empty and filled through the setters, in which case
 * both values read null until set.
 */
package com.tcs.stms.Beans;

public class DepotList {

    private String depotID;
    private String depotName;

    public String getDepotID() {
        return depotID;
    }

    public String getDepotName() {
        return depotName;
    }

    public void setDepotID(String depotID) {
        this.depotID = depotID;
    }

    public void setDepotName(String depotName) {
        this.depotName = depotName;
    }

    public DepotList(String depotID, String depotName)
    {
        this.depotID=depotID;
        this.depotName=depotName;

    }

    public DepotList()
    {

    }

}
