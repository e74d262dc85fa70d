/*
 * Carries one material's values in plain fields with getters and setters, and holds no logic.
 */
package com.tcs.stms.helper;

/**
 * One material row of a bill: ids and limits as read from the database, quantity, rate and amount
 * as entered.
 */
public class MaterialBean {

    /**
     * The ids, names, GST and limit values are kept as strings, so callers parse maxRate, max_GST
     * or validateRate before comparing; any that were never set are null.
     */
    private String materialId, material, materialType, gstValue, maxRate, max_GST, validateRate;
    /**
     * The numeric fields read 0.0 until their setters are called.
     */
    private double quantity, rate, amount;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getGstValue() {
        return gstValue;
    }

    public void setGstValue(String gstValue) {
        this.gstValue = gstValue;
    }

    public String getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(String maxRate) {
        this.maxRate = maxRate;
    }

    public String getMax_GST() {
        return max_GST;
    }

    public void setMax_GST(String max_GST) {
        this.max_GST = max_GST;
    }

    public String getValidateRate() {
        return validateRate;
    }

    public void setValidateRate(String validateRate) {
        this.validateRate = validateRate;
    }

    public double getquantity() {
        return quantity;
    }

    public void setquantity(double quantity) {
        this.quantity = quantity;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Stored as given; nothing here recomputes amount from quantity and rate, so callers keep the
     * three consistent.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }
}
