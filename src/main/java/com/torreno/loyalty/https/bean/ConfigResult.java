/*
 * Holds a status code, a notes text and a Config in means, all read through getters with no
 * setters.
 */
package com.torreno.loyalty.https.bean;

public class ConfigResult {

    private int status;
    private String notes;
    /**
     * Null when not set. Check it before reading Config fields.
     */
    private Config means;

    public int getStatus() {
        return status;
    }

    public String getNotes() {
        return notes;
    }

    public Config getMeans() {
        return means;
    }
}
