/*
 * Describes one VPN server with ids, a VIP flag, a map of names, the OpenVPN config text, counters
 * and a VpnProfile that is not serialized. Calling setConfig also sets remote from the config's
 * first "remote " entry. resetConfig clears both the config and the profile but leaves remote as
 * it was. setRemote and setConfig both write remote, so whichever runs last wins.
 */
package com.torreno.loyalty.https.bean;

import de.blinkt.openvpn.VpnProfile;

import java.util.Map;

/**
 *  VPN服务相关基本信息
 */
public class VpnInfo {

    private String dailyRecordId;

    // 是否是VIP
    private int isVip;

    private String nodeNumer;

    // VPN服务命名
    private Map<String, String> appellationNames;

    private String casualEnTitle;

    // VPN服务器IP或地址（取自配置中的 remote 行）
    private String remote;

    // OpenVPN配置
    private String config;

    private String netUsageRate;

    /**
     * New instances start with time at 10000 and second at 0; only their setters change them.
     */
    private int time = 10000;

    private long second = 0;

    // vpn服务标识
    private String serverId;

    private long strNo;


    public String getDailyRecordId() {
        return dailyRecordId;
    }

    /**
     * Returns the stored map itself, not a copy; it is null until set.
     */
    public Map<String, String> getAppellationNames() {
        return appellationNames;
    }

    public String getCasualEnTitle() {
        return casualEnTitle;
    }

    public String getConfig() {
        return config;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getNetUsageRate() {
        return netUsageRate;
    }

    public String getNodeNumer() {
        return nodeNumer;
    }

    public String getRemote() {
        return remote;
    }

    public long getSecond() {
        return second;
    }

    public String getServerId() {
        return serverId;
    }

    public long getStrNo() {
        return strNo;
    }

    public int getTime() {
        return time;
    }

    public void setDailyRecordId(String dailyRecordId) {
        this.dailyRecordId = dailyRecordId;
    }

    public void setAppellationNames(Map<String, String> appellationNames) {
        this.appellationNames = appellationNames;
    }

    public void setCasualEnTitle(String casualEnTitle) {
        this.casualEnTitle = casualEnTitle;
    }

    public void setConfig(String config) {
        this.config = config;
        // Also derives remote from the text after the first "remote ", up to the next space or line
        // end. For example, "remote vpn1 443" and "remote vpn1\n" give "vpn1". If config is null or
        // has no "remote ", remote keeps its earlier value.
        if(config != null && config.contains("remote ")) {
            // Adding 7 skips the length of "remote ". Splitting on \s with a limit of 2 stops at
            // the first whitespace character of any kind, so a tab works the same as a space.
            this.remote = config.substring(config.indexOf("remote ") + 7).split("\\s", 2)[0];
        }
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setNetUsageRate(String netUsageRate) {
        this.netUsageRate = netUsageRate;
    }

    public void setNodeNumer(String nodeNumer) {
        this.nodeNumer = nodeNumer;
    }

    /**
     * Overwrites the value that setConfig derived. A later setConfig with a remote entry replaces
     * it again.
     */
    public void setRemote(String remote) {
        this.remote = remote;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setStrNo(long strNo) {
        this.strNo = strNo;
    }

    public void setTime(int time) {
        this.time = time;
    }

    // 用于保存vpn的配置信息
    private transient VpnProfile vpnProfile;

    /**
     * The profile field is transient, so Java serialization and Gson with default settings leave
     * it out. It is null until setVpnProfile runs and again after resetConfig.
     */
    public VpnProfile getVpnProfile() {
        return vpnProfile;
    }

    /**
     * Clears the config and profile together so neither outlives the other. remote keeps its last
     * derived value, since only setConfig and setRemote change it.
     */
    public void resetConfig(){
        this.config=null;
        this.vpnProfile=null;
    }

    public void setVpnProfile(VpnProfile vpnProfile) {
        this.vpnProfile = vpnProfile;
    }

}
