// Stand-in for OpenVPN for Android's Connection: the library is not served, so this is one
// server entry (host, port, udp or tcp) of a profile.
package de.blinkt.openvpn.core;

public class Connection {

    public String mServerName;
    /**
     * mServerPort is an int in this stub; OpenVPN for Android keeps the port as a String.
     */
    public int mServerPort;
    public boolean mUseUdp;

    public Connection(String serverName, int serverPort, boolean useUdp) {
        mServerName = serverName;
        mServerPort = serverPort;
        mUseUdp = useUdp;
    }
}
