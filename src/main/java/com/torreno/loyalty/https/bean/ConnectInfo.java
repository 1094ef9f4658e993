/*
 * Data holder for the connection details that ConnectInfoResult carries as detail. All six fields
 * are Strings with plain getters and setters, so numeric-looking values such as servernum stay as
 * text, and unset fields read null.
 */
package com.torreno.loyalty.https.bean;

public class ConnectInfo {
    /**
     * Held as text; no numeric parsing happens here.
     */
    private String servernum;
    private String polishUp;
   /**
    * Stored as given, with no format check.
    */
   private String skinnyParam;

   private String usage;

   private String dealType;

   private String groupCode;

    public String getDealType() {
        return dealType;
    }

    public String getGroupCode() {
        return groupCode;
    }



    public String getPolishUp() {
        return polishUp;
    }

    public String getServernum() {
        return servernum;
    }

    public String getSkinnyParam() {
        return skinnyParam;
    }

    public String getUsage() {
        return usage;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }



    public void setPolishUp(String polishUp) {
        this.polishUp = polishUp;
    }

    public void setServernum(String servernum) {
        this.servernum = servernum;
    }

    public void setSkinnyParam(String skinnyParam) {
        this.skinnyParam = skinnyParam;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

}
