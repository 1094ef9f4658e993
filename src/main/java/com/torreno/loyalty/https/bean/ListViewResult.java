/*
 * Wraps an int condition, a text note and a list of VpnInfo entries under detail. The list stays
 * null until set, so it may be null rather than empty.
 */
package com.torreno.loyalty.https.bean;

import java.util.List;

public class ListViewResult {

    private int condition;
    private String exegesis;
    private List<VpnInfo> detail;

    public int getCondition() {
        return condition;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<VpnInfo> getDetail() {
        return detail;
    }

    public String getExegesis() {
        return exegesis;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setDetail(List<VpnInfo> detail) {
        this.detail = detail;
    }

    public void setExegesis(String exegesis) {
        this.exegesis = exegesis;
    }

}
