package cloud.zentetro.core.constants;

import co.belvodex.core.constants.CoreStates;

/**
 * Error codes the home screen tells apart in a disconnected state. Where the core service reports
 * the same failure, the code is the service's own CoreStates code; the others are failures this
 * service does not report, with codes of their own.
 */
public class ErrorCodeConstants {

    /**
     * No server answered the probe within its timeout.
     */
    public static final int CONNECTION_TIMEOUT = CoreStates.ERROR_SERVER_BUSY;

    /**
     * A native process of the engine ended by itself.
     */
    public static final int PROCESS_EXIT_EXCEPTION = CoreStates.ERROR_PROCESS_EXIT;

    /**
     * The system refused to create the tunnel interface.
     */
    public static final int TUNNEL_CANNOT_BE_ESTABLISHED = CoreStates.ERROR_ESTABLISH;

    public static final int AUTH_FAILED = 101;
    public static final int TRAFFIC_EXCEEDED = 102;
    public static final int NEED_TO_REBOOT_DEVICE = 103;
    public static final int DEVICE_NOT_REGISTERED = 104;
}
