// Stand-in for OpenVPN for Android's VPNLaunchHelper: the library is not served and the tunnel is
// a device, so "connecting" is a timed sequence of states and byte counts on the main looper.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {

    private static final long CONNECT_DELAY_MS = 500;
    private static final long BYTE_COUNT_INTERVAL_MS = 1000;

    /** The tunnel that is starting or up; null when stopped. */
    private static Tunnel current;

    /**
     * Reports start_profile and CONNECTING, then CONNECTED 500 ms later, then byte counts every
     * second until stopped. A profile without connections reports NOPROCESS with a message instead.
     */
    public static void startOpenVpn(VpnProfile profile, Context context) {
        // The context is not used, unlike the library, which uses it to start OpenVPNService and
        // the openvpn process.
        Handler handler = new Handler(Looper.getMainLooper());
        if (profile == null || profile.mConnections == null || profile.mConnections.length == 0) {
            handler.post(() -> VpnStatus.updateStateString("NOPROCESS",
                    "No server to connect to in the profile", 0, ConnectionStatus.LEVEL_NOTCONNECTED));
            return;
        }
        Tunnel tunnel = new Tunnel(handler, profile);
        synchronized (VPNLaunchHelper.class) {
            // A new start replaces the old tunnel without reporting it stopped.
            if (current != null) {
                current.cancel();
            }
            current = tunnel;
        }
        tunnel.start();
    }

    /** Stops the current tunnel and reports NOPROCESS; false, and no report, if none was running. */
    static boolean stopTunnel() {
        Tunnel tunnel;
        synchronized (VPNLaunchHelper.class) {
            tunnel = current;
            current = null;
        }
        if (tunnel == null) {
            return false;
        }
        tunnel.cancel();
        tunnel.handler.post(() -> VpnStatus.updateStateString("NOPROCESS", "",
                0, ConnectionStatus.LEVEL_NOTCONNECTED));
        return true;
    }

    private static final class Tunnel {
        final Handler handler;
        final VpnProfile profile;
        long bytesIn;
        long bytesOut;
        int seconds;

        Tunnel(Handler handler, VpnProfile profile) {
            this.handler = handler;
            this.profile = profile;
        }

        void start() {
            handler.post(() -> VpnStatus.updateStateString("start_profile", "", 0,
                    ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET));
            handler.post(() -> VpnStatus.updateStateString("CONNECTING", "", 0,
                    ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET));
            handler.postDelayed(this::connected, CONNECT_DELAY_MS);
        }

        void connected() {
            VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
            VpnStatus.setConnectedVPNProfile(profile.getUUIDString());
            handler.postDelayed(this::countBytes, BYTE_COUNT_INTERVAL_MS);
        }

        void countBytes() {
            seconds++;
            // The library reports traffic counted by the openvpn process, but these totals are
            // made up: in second 1, for example, 52,000 bytes in and 13,000 bytes out are added.
            bytesIn += 48_000 + 4_000 * (seconds % 4);
            bytesOut += 12_000 + 1_000 * (seconds % 3);
            VpnStatus.updateByteCount(bytesIn, bytesOut);
            handler.postDelayed(this::countBytes, BYTE_COUNT_INTERVAL_MS);
        }

        /** Drops every pending state and byte count of this tunnel (the handler is its own). */
        void cancel() {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
