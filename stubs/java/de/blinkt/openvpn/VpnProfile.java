// Stand-in for OpenVPN for Android's VpnProfile: the library is not served and the tunnel is a
// device, so this only holds the connections the app reads and rewrites.
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;

import java.util.UUID;

public class VpnProfile {

    public Connection[] mConnections = new Connection[0];
    public int mCompatMode;

    private final String uuid = UUID.randomUUID().toString();

    public String getUUIDString() {
        return uuid;
    }
}
