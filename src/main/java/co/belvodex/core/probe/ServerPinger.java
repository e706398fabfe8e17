package co.belvodex.core.probe;

import co.belvodex.common.core.bean.VPNServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Probes a VPN server by opening a TCP connection to its host and port.
 */
public class ServerPinger {

    /**
     * @return a successful result scored 1000 / connect milliseconds, or an unsuccessful one when
     * the server cannot be reached within connectTimeout
     */
    public static ServerPingResult ping(VPNServer server, int connectTimeout, int readTimeout) throws Exception {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.setSoTimeout(readTimeout);
            socket.connect(new InetSocketAddress(server.getHost(), server.getPort()), connectTimeout);
        } catch (IOException e) {
            return new ServerPingResult(server, false, 0, 1);
        }
        long millis = Math.max(1, (System.nanoTime() - start) / 1000000);
        return new ServerPingResult(server, true, 1000, millis);
    }
}
