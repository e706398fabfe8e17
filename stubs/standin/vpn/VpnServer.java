package standin.vpn;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a VPN server of the app's server list, listening on 127.0.0.1. The core service
 * probes it with a TCP connect; the socks stand-in (standin.engine.SocksLocal) opens a connection
 * per proxied stream, sends the target as a shadowsocks address header (type, address, port; the
 * stand-ins leave out the encryption) and then the stream. The server relays it to the target,
 * for targets on the loopback network only, and closes the connection for any other.
 */
public class VpnServer {

    private final ServerSocket serverSocket;

    private VpnServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /**
     * Starts a server on 127.0.0.1 at port, or at a free port when port is 0.
     */
    public static VpnServer start(int port) throws IOException {
        final VpnServer server = new VpnServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "vpn-server-" + server.getPort());
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                });
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // Closed.
            }
        }
    }

    private static void serve(Socket client) {
        try {
            InetSocketAddress target = readAddress(new DataInputStream(client.getInputStream()));
            if (target == null || !target.getAddress().isLoopbackAddress()) {
                client.close();
                return;
            }
            relay(client, new Socket(target.getAddress(), target.getPort()));
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // Already closed.
            }
        }
    }

    /**
     * Reads a shadowsocks (SOCKS5) address: type 1 IPv4, 3 host name, 4 IPv6; then the port.
     * Only names of the loopback network are resolved; others give null.
     */
    public static InetSocketAddress readAddress(DataInputStream in) throws IOException {
        int type = in.readUnsignedByte();
        InetAddress address;
        if (type == 1 || type == 4) {
            byte[] bytes = new byte[type == 1 ? 4 : 16];
            in.readFully(bytes);
            address = InetAddress.getByAddress(bytes);
        } else if (type == 3) {
            byte[] name = new byte[in.readUnsignedByte()];
            in.readFully(name);
            String host = new String(name, StandardCharsets.US_ASCII);
            if (!host.equals("localhost")) {
                in.readUnsignedShort();
                return null;
            }
            address = InetAddress.getLoopbackAddress();
        } else {
            throw new IOException("address type " + type);
        }
        return new InetSocketAddress(address, in.readUnsignedShort());
    }

    /**
     * Copies each side's bytes to the other until both ends close.
     */
    public static void relay(final Socket a, final Socket b) throws IOException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(a, b);
            }
        });
        thread.setDaemon(true);
        thread.start();
        copy(b, a);
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // Already closed.
            }
        }
    }
}
