package co.belvodex.core.constants;

/**
 * Which core service states allow which step. States: 1 idle, 2 testing, 3 connecting,
 * 4 connected, 5 disconnecting, 6 disconnected.
 */
public class StateChecks {

    /**
     * Testing, connecting or connected: a new start must stop this one first.
     */
    public static boolean isRunning(int state) {
        return state == 2 || state == 3 || state == 4;
    }

    /**
     * A start begins only from idle or disconnected.
     */
    public static boolean canStart(int state) {
        return state == 1 || state == 6;
    }

    /**
     * The processes start only right after the servers were tested.
     */
    public static boolean canConnect(int state) {
        return state == 2;
    }

    /**
     * The connection counts as made only while still connecting.
     */
    public static boolean canLaunch(int state) {
        return state == 3;
    }
}
