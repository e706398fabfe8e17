package co.belvodex.common.event.vpn.server;

/**
 * Posted on EventBus when the stored server list has been replaced.
 */
public class ServerListChangedEvent {
}
