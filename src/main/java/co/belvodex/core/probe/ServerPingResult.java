package co.belvodex.core.probe;

import co.belvodex.common.core.bean.VPNServer;

/**
 * The outcome of probing one server. Its score is numerator / denominator: successful connects
 * per second of connect time, so a faster server scores higher.
 */
public class ServerPingResult {

    private final VPNServer server;
    private final boolean success;
    private final long numerator;
    private final long denominator;

    public ServerPingResult(VPNServer server, boolean success, long numerator, long denominator) {
        this.server = server;
        this.success = success;
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public VPNServer getServer() {
        return server;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getNumerator() {
        return numerator;
    }

    public long getDenominator() {
        return denominator;
    }
}
