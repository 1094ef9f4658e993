/*
 * Plain data holder for one advertising entry. It has only getters and setters and no checks, so
 * any int, including 0 or a negative value, and any string, including null, is stored as given.
 * Unset int fields read as 0 and unset strings as null. AdvertisingResult carries a list of these
 * under intel.
 */
package com.torreno.loyalty.https.bean;

public class Advertising {
    private int plateType;
    private int state;
    /**
     * The id is held as a String, so any comparison of ids is textual.
     */
    private String advertisingId;
    /**
     * 广告位
     */
    private int adsSeat;
    /**
     * Stored as free text; this class does not check it against any set of values.
     */
    private String distributeType;
    /**
     * 手机号
     */
    private String mobilephoneNum;
    /**
     * 描述
     */
    private String adsDefinition;
    /**
     * 按压次数
     */
    private int pressNumber;
    /**
     * Free text with no format enforced here.
     */
    private String improveInfo;
    /**
     * Stored with no range check; it reads 0 until set.
     */
    private int adKeyState;
    /**
     * Stored with no range check; it reads 0 until set.
     */
    private int mold;
    /**
     * 最大 展示次数
     */
    private int maxShowAmount;

    public int getAdKeyState() {
        return adKeyState;
    }

    public String getAdsDefinition() {
        return adsDefinition;
    }

    public int getAdsSeat() {
        return adsSeat;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getDistributeType() {
        return distributeType;
    }

    public String getImproveInfo() {
        return improveInfo;
    }

    /**
     * Returns the stored count as is. Nothing in this class counts shows or compares them against
     * this value.
     */
    public int getMaxShowAmount() {
        return maxShowAmount;
    }

    public String getMobilephoneNum() {
        return mobilephoneNum;
    }

    public int getMold() {
        return mold;
    }

    public int getPlateType() {
        return plateType;
    }

    /**
     * Returns the stored count unchanged; this class never increments it.
     */
    public int getPressNumber() {
        return pressNumber;
    }

    public int getState() {
        return state;
    }

    public void setAdKeyState(int adKeyState) {
        this.adKeyState = adKeyState;
    }

    public void setAdsDefinition(String adsDefinition) {
        this.adsDefinition = adsDefinition;
    }

    public void setAdsSeat(int adsSeat) {
        this.adsSeat = adsSeat;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setDistributeType(String distributeType) {
        this.distributeType = distributeType;
    }

    public void setImproveInfo(String improveInfo) {
        this.improveInfo = improveInfo;
    }

    public void setMaxShowAmount(int maxShowAmount) {
        this.maxShowAmount = maxShowAmount;
    }

    public void setMobilephoneNum(String mobilephoneNum) {
        this.mobilephoneNum = mobilephoneNum;
    }

    public void setMold(int mold) {
        this.mold = mold;
    }

    public void setPlateType(int plateType) {
        this.plateType = plateType;
    }

    public void setPressNumber(int pressNumber) {
        this.pressNumber = pressNumber;
    }

    public void setState(int state) {
        this.state = state;
    }
}
