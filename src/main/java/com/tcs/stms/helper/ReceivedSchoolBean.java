/*
 * Mutable bean of five text fields, each with one getter and one setter. Nothing is parsed or
 * checked, so quantities stay strings and any field is null until it is set.
 */
package com.tcs.stms.helper;

/**
 * One school row of a received indent: raised, balance and received quantities as text.
 */
public class ReceivedSchoolBean {

    /**
     * Setters store values exactly as passed; balanceQuan is never derived from the raised or
     * received values, so callers set it themselves.
     */
    private String schoolid, raisedQuan, receivedQuanService, balanceQuan, receivedQuan;

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getRaisedQuan() {
        return raisedQuan;
    }

    public void setRaisedQuan(String raisedQuan) {
        this.raisedQuan = raisedQuan;
    }

    public String getReceivedQuanService() {
        return receivedQuanService;
    }

    public void setReceivedQuanService(String receivedQuanService) {
        this.receivedQuanService = receivedQuanService;
    }

    public String getBalanceQuan() {
        return balanceQuan;
    }

    public void setBalanceQuan(String balanceQuan) {
        this.balanceQuan = balanceQuan;
    }

    public String getReceivedQuan() {
        return receivedQuan;
    }

    public void setReceivedQuan(String receivedQuan) {
        this.receivedQuan = receivedQuan;
    }
}
