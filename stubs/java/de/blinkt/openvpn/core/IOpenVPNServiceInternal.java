// Stand-in for OpenVPN for Android's IOpenVPNServiceInternal binder interface: the library is not
// served, and the service runs in the app's process, so only the in-process binder is supported.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal extends IInterface {

    /** Stops the tunnel; true if one was running or starting. */
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    /**
     * Unlike the AIDL-generated Stub, this class does not override onTransact, so a call that
     * arrives through transact reaches no method of the interface.
     */
    abstract class Stub extends Binder implements IOpenVPNServiceInternal {

        private static final String DESCRIPTOR = "de.blinkt.openvpn.core.IOpenVPNServiceInternal";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The binder's local interface; null for a null or out-of-process binder. */
        public static IOpenVPNServiceInternal asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOpenVPNServiceInternal ? (IOpenVPNServiceInternal) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
