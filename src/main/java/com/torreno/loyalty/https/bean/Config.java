/*
 * Plain holder for a set of settings: a log id, five int values and one countries string, exposed
 * only through getters and setters. No method validates or converts a value, so an int left unset
 * reads 0 and a string reads null.
 */
package com.torreno.loyalty.https.bean;

public class Config {

    private String logId;
    /**
     * An int code stored as received; nothing here restricts it to particular values.
     */
    private int localProxy;
    /**
     * Stored with no range check; 0 until set.
     */
    private int userQuotidianExtremeSlapDigit;
    /**
     * Stored with no range check; 0 until set.
     */
    private int userQuotidianExtremeExpressDigit;
    /**
     * Stored as a raw int with no unit conversion or bounds check.
     */
    private int bannerRefreshTime;
    /**
     * Held as one String; this class does not split or parse it into separate countries.
     */
    private String impairCountries;
    /**
     * Stored with no range check; 0 until set.
     */
    private int autoDivideMinute;

    public int getAutoDivideMinute() {
        return autoDivideMinute;
    }

    public int getBannerRefreshTime() {
        return bannerRefreshTime;
    }

    public String getImpairCountries() {
        return impairCountries;
    }

    // 代理模式
    public int getLocalProxy() {
        return localProxy;
    }

    public String getLogId() {
        return logId;
    }

    public int getUserQuotidianExtremeExpressDigit() {
        return userQuotidianExtremeExpressDigit;
    }

    public int getUserQuotidianExtremeSlapDigit() {
        return userQuotidianExtremeSlapDigit;
    }

    public void setAutoDivideMinute(int autoDivideMinute) {
        this.autoDivideMinute = autoDivideMinute;
    }

    public void setBannerRefreshTime(int bannerRefreshTime) {
        this.bannerRefreshTime = bannerRefreshTime;
    }

    public void setImpairCountries(String impairCountries) {
        this.impairCountries = impairCountries;
    }

    public void setLocalProxy(int localProxy) {
        this.localProxy = localProxy;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setUserQuotidianExtremeExpressDigit(int userQuotidianExtremeExpressDigit) {
        this.userQuotidianExtremeExpressDigit = userQuotidianExtremeExpressDigit;
    }

    public void setUserQuotidianExtremeSlapDigit(int userQuotidianExtremeSlapDigit) {
        this.userQuotidianExtremeSlapDigit = userQuotidianExtremeSlapDigit;
    }
}
