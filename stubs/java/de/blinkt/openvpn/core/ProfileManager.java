// Stand-in for OpenVPN for Android's ProfileManager: the library is not served, so profiles are
// only kept in memory for the life of the process.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileManager {

    private static ProfileManager instance;

    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    /**
     * The context is ignored here; the library uses it on first use to load the saved profiles.
     */
    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public static void saveProfile(Context context, VpnProfile profile) {
        getInstance(context).addProfile(profile);
    }

    /** Nothing to write: the list lives in memory only. */
    public void saveProfileList(Context context) {
    }

    /** Nothing to clear: the stand-in never reconnects a profile on its own. */
    public static void setConntectedVpnProfileDisconnected(Context context) {
    }
}
