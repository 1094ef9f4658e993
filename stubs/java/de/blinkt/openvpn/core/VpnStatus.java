// Stand-in for OpenVPN for Android's VpnStatus: the library is not served and the tunnel is a
// device, so this only keeps the last state and passes states and byte counts to listeners.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();

    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static int lastResId = 0;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static long lastBytesIn;
    private static long lastBytesOut;

    /** Adds the listener and tells it the current state at once. */
    public static void addStateListener(StateListener listener) {
        if (stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
        String state;
        String message;
        int resId;
        ConnectionStatus level;
        synchronized (VpnStatus.class) {
            state = lastState;
            message = lastMessage;
            resId = lastResId;
            level = lastLevel;
        }
        listener.updateState(state, message, resId, level, null);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /** Records the state and tells every state listener, on the calling thread. */
    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        String text = message == null ? "" : message;
        synchronized (VpnStatus.class) {
            lastState = state;
            lastMessage = text;
            lastResId = resId;
            lastLevel = level;
        }
        for (StateListener listener : stateListeners) {
            // The intent is always null in this stub; the library passes on the intent given with
            // the state.
            listener.updateState(state, text, resId, level, null);
        }
    }

    public static void setConnectedVPNProfile(String uuid) {
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    /** The last state's message, or the state name when it came without one. Never null. */
    public static synchronized String getLastCleanLogMessage(Context context) {
        // The context and lastResId are not used here; the library uses them to turn the state
        // into localized text.
        return lastMessage.isEmpty() ? lastState : lastMessage;
    }

    public static void logException(Throwable error) {
        // This goes to logcat only; the library also adds an entry to its own in-app log, which
        // this stub does not have.
        Log.w("VpnStatus", "Exception", error);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener);
        }
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /** Reports session totals; the differences are taken from the previous report. */
    public static void updateByteCount(long in, long out) {
        long diffIn;
        long diffOut;
        synchronized (VpnStatus.class) {
            // Totals below the previous ones mean a new session started from zero.
            diffIn = in >= lastBytesIn ? in - lastBytesIn : in;
            diffOut = out >= lastBytesOut ? out - lastBytesOut : out;
            lastBytesIn = in;
            lastBytesOut = out;
        }
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
