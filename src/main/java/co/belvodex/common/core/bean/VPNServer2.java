package co.belvodex.common.core.bean;

/**
 * The server list screen's name for a VPNServer.
 */
public class VPNServer2 extends VPNServer {
}
