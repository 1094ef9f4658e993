/*
 * Builds a token from the app id, the package name, the current time in milliseconds, the device
 * id and a fixed value. encryptedText turns it into JSON, AES-encrypts it with AdStatsStore's key,
 * and strips whitespace and any '*' characters from the result.
 */
package com.torreno.loyalty.https.bean;

import com.torreno.loyalty.base.WoofApplication;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.AdStatsStore;

public class AppToken {

    private String appId = "YOUR_APP_ID";

    private String packageName;

    private String timeStamp;

    private String deviceId;

    private String mendValue;

    /**
     * WoofApplication must already have set its context, or getAppContext returns null and this
     * constructor throws. Each new token reads a fresh timestamp.
     */
    public AppToken() {
        packageName = WoofApplication.getAppContext().getPackageName();
        timeStamp = String.valueOf(System.currentTimeMillis());
        deviceId = CommonUtils.getDeviceId();
        mendValue = "ojbk";
    }

    /**
     * The character class removes every whitespace character and '*' anywhere in the encrypted
     * text, not only at the ends.
     */
    public String encryptedText() {
        return CommonUtils.aesEncrypt(AdStatsStore.getInstance().getAesKey(), CommonUtils.toJson(this)).replaceAll("[\\s*\t\n\r]", "");
    }
}
