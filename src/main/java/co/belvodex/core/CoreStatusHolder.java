package co.belvodex.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Holds the local port that the socks process listens on. The port is picked once, from the ports
 * free on 127.0.0.1, and kept until resetLocalPort, so every process of one start agrees on it.
 */
public class CoreStatusHolder {

    private int localPort = 0;

    public synchronized int getLocalPort() {
        if (localPort == 0) {
            // Port 0 lets the system pick a free port; the socket is closed again at once.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                localPort = socket.getLocalPort();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return localPort;
    }

    public synchronized void resetLocalPort() {
        localPort = 0;
    }
}
