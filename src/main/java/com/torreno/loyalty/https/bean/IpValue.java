/*
 * Holds two strings, resCode and distributeType, both stored as text with no checks.
 */
package com.torreno.loyalty.https.bean;

public class IpValue {

    /**
     * Kept as a String, so codes are compared as text and not as numbers.
     */
    private String resCode;
    private String distributeType;

    public String getDistributeType() {
        return distributeType;
    }

    public String getResCode() {
        return resCode;
    }

    public void setDistributeType(String distributeType) {
        this.distributeType = distributeType;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }
}
