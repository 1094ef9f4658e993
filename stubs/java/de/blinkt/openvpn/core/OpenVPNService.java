// Stand-in for OpenVPN for Android's OpenVPNService: the library is not served and the tunnel is a
// device, so the service only hands out the binder that stops the stand-in tunnel.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

public class OpenVPNService extends VpnService {

    private static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    private final IBinder binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            // The stub ignores replaceConnection; the library passes it on to its management
            // connection.
            return VPNLaunchHelper.stopTunnel();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }
}
