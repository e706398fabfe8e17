package co.belvodex.core;

/**
 * Told the tunnel's traffic totals, in bytes, about once a second while connected.
 */
interface TrafficCallback {

    void onTrafficChanged(long upload, long download);
}
