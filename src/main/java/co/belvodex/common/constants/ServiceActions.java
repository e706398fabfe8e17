package co.belvodex.common.constants;

/**
 * Intent actions of the app's own components.
 */
public class ServiceActions {

    public static final String ACTION_CORE_SERVICE = "co.belvodex.turbo.free.vpn.unblock.proxy.action.CORE_SERVICE";
    public static final String ACTION_REPORT = "co.belvodex.turbo.free.vpn.unblock.proxy.action.REPORT";
}
