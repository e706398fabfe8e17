package cloud.zentetro.compat.vpn;

/**
 * How the app picks servers for a connection.
 */
public class ServerSelectorSwitch {

    public enum ServerSelectorMode {
        /**
         * The core service probes the chosen servers and connects to the fastest.
         */
        FASTER
    }

    private static ServerSelectorMode mode;

    public static void setMode(ServerSelectorMode mode) {
        ServerSelectorSwitch.mode = mode;
    }
}
