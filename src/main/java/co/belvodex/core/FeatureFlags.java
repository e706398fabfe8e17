package co.belvodex.core;

/**
 * Build-time switches of the core service.
 */
public class FeatureFlags {

    /**
     * When true, no dns process is started and tun2socks gets no --dnsgw.
     */
    private static final boolean DNS_DISABLED = false;

    public static boolean isDnsDisabled() {
        return DNS_DISABLED;
    }
}
