/*
 * Data holder for IP-related details, such as the country code, city, IP address, log id and
 * postal code, with getters and setters only. Every field is a String, so numbers are kept as text
 * and leading zeros survive. No field is validated or parsed here, and unset fields read null.
 * IpInfoResult carries one of these as datum.
 */
package com.torreno.loyalty.https.bean;

public class IpInfo {

    /**
     *  国家地区码
     */
    private String nationalityCode;
    /**
     * Stored as given; no normalization or case change is applied.
     */
    private String conCity;
    /**
     * Stored as free text.
     */
    private String continentSize;
    /**
     * Kept as a String rather than a number, so it is compared as text.
     */
    private String level;
    /**
     * Stored as free text with no allowed values enforced here.
     */
    private String dishOutMold;
    /**
     * Held as plain text; this class does not check IPv4 or IPv6 format.
     */
    private String ipAddress;
    /**
     * Text id stored as received.
     */
    private String logId;
    /**
     *  邮编
     */
    private String postalCode;
    /**
     * A String, so any numeric meaning must be parsed by the caller.
     */
    private String measure;
    /**
     * Stored as free text.
     */
    private String landscape;
    /**
     * Stored as free text; no date parsing happens here.
     */
    private String nowAndThen;
    /**
     * Stored as free text.
     */
    private String about;

    public String getAbout() {
        return about;
    }

    public String getConCity() {
        return conCity;
    }

    public String getContinentSize() {
        return continentSize;
    }

    public String getDishOutMold() {
        return dishOutMold;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLandscape() {
        return landscape;
    }

    public String getLevel() {
        return level;
    }

    public String getLogId() {
        return logId;
    }

    public String getMeasure() {
        return measure;
    }

    public String getNationalityCode() {
        return nationalityCode;
    }

    public String getNowAndThen() {
        return nowAndThen;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setConCity(String conCity) {
        this.conCity = conCity;
    }

    public void setContinentSize(String continentSize) {
        this.continentSize = continentSize;
    }

    public void setDishOutMold(String dishOutMold) {
        this.dishOutMold = dishOutMold;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public void setNationalityCode(String nationalityCode) {
        this.nationalityCode = nationalityCode;
    }

    public void setNowAndThen(String nowAndThen) {
        this.nowAndThen = nowAndThen;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
