/*
 * Wraps an int status, an advice text and one IpInfo under datum, which stays null until set.
 */
package com.torreno.loyalty.https.bean;

public class IpInfoResult {

    private int status;
    private String advice;

    private IpInfo datum;

    public String getAdvice() {
        return advice;
    }

    public IpInfo getDatum() {
        return datum;
    }

    public int getStatus() {
        return status;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public void setDatum(IpInfo datum) {
        this.datum = datum;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
