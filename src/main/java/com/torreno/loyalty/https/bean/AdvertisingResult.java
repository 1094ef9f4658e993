/*
 * Holds a status code, a message and a list of Advertising entries. intel stays null until set, so
 * it may be null rather than empty.
 */
package com.torreno.loyalty.https.bean;

import java.util.List;

public class AdvertisingResult {

    private String message;
    private int state;

    private List<Advertising> intel;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Advertising> getIntel() {
        return intel;
    }

    public String getMessage() {
        return message;
    }

    public int getState() {
        return state;
    }

    public void setIntel(List<Advertising> intel) {
        this.intel = intel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(int state) {
        this.state = state;
    }

}
