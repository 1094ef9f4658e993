/*
 * Holds a cipher string, a long time value and a type string, with getters and setters only.
 */
package com.torreno.loyalty.https.bean;

public class GainToken {

    private String cipher;

    /**
     * A long, so it can hold millisecond-scale values; nothing here checks it against the clock.
     */
    private long noAvailTime;

    private String organizeType;

    public String getCipher() {
        return cipher;
    }

    public long getNoAvailTime() {
        return noAvailTime;
    }

    public String getOrganizeType() {
        return organizeType;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void setNoAvailTime(long noAvailTime) {
        this.noAvailTime = noAvailTime;
    }

    public void setOrganizeType(String organizeType) {
        this.organizeType = organizeType;
    }

}
