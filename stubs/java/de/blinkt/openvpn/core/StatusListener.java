// Stand-in for OpenVPN for Android's StatusListener: the library is not served and there is no
// separate VPN process to listen to, so init only keeps the context.
package de.blinkt.openvpn.core;

import android.content.Context;

public class StatusListener {

    private Context context;

    public void init(Context context) {
        this.context = context;
    }
}
