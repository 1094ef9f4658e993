// Stand-in for OpenVPN for Android's ConnectionStatus: the library is not served, so this keeps
// only the levels the stand-in tunnel reports.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NOTCONNECTED
}
