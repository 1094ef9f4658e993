/*
 * Formats one update's received and sent byte counts as rate strings, choosing B/s, KB/s or MB/s
 * by size.
 */
package com.torreno.loyalty.https.bean;

import java.util.Locale;

/**
 * Bytes received and sent since the tunnel's last update, which comes once a second, so each is
 * also the rate per second.
 */
public class VpnByte {

    private long diffRx;
    private long diffTx;

    public VpnByte(long diffRx, long diffTx) {
        this.diffRx = diffRx;
        this.diffTx = diffTx;
    }

    public String getDownload() {
        return formatRate(diffRx);
    }

    public String getUpload() {
        return formatRate(diffTx);
    }

    // e.g. 512 gives "512 B/s", 1229 gives "1.2 KB/s", 3145728 gives "3.0 MB/s"
    private static String formatRate(long bytes) {
        // Zero or negative counts also land here and print as plain bytes.
        if (bytes < 1024) {
            return bytes + " B/s";
        }
        if (bytes < 1024 * 1024) {
            // Locale.US keeps a dot as decimal mark; rounding to one place means 1048575 bytes
            // shows as 1024.0 KB/s, not MB/s.
            return String.format(Locale.US, "%.1f KB/s", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB/s", bytes / (1024f * 1024f));
    }
}
