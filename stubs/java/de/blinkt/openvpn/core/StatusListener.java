// Stand-in for OpenVPN for Android's StatusListener: the library is not served and there is no
// separate VPN process to listen to, so init has nothing to start.
package de.blinkt.openvpn.core;

import android.content.Context;

public class StatusListener {

    public void init(Context context) {
    }
}
