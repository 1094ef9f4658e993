/*
 * Wraps an int status code, a text note and one IpValue under data. data stays null until set, so
 * it may be null even when the status and note are filled.
 */
package com.torreno.loyalty.https.bean;

public class IpValueResult {

    /**
     * 返回状态
     */
    private int backState;
    /***
     * 文字描述
     */
    private String explanatoryNote;
    private IpValue data;

    public int getBackState() {
        return backState;
    }

    public IpValue getData() {
        return data;
    }

    public String getExplanatoryNote() {
        return explanatoryNote;
    }

    public void setBackState(int backState) {
        this.backState = backState;
    }

    public void setData(IpValue data) {
        this.data = data;
    }

    public void setExplanatoryNote(String explanatoryNote) {
        this.explanatoryNote = explanatoryNote;
    }

}
