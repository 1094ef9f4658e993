/*
 * Installs the in-memory keystore provider each time Robolectric sets up application state;
 * earlier keys remain because the key map is static.
 */
package com.torreno.loyalty.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part: registers the AndroidKeyStore stand-in before Robolectric creates the
 * application, so WoofApplication's encrypted preferences open as on a device.
 */
public class KeystorePlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        FakeAndroidKeyStore.install();
    }
}
