package standin.engine;

import standin.vpn.VpnServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

/**
 * Stand-in for the engine's socks process, libccdsocks-local.so (an ss-local), run by the script
 * of that name in stubs/lib. It takes the same command line: a SOCKS5 server on -b:-l whose
 * CONNECT streams go to the VPN server -s:-p, each opened with the target's address header. It
 * leaves out what only the real engine does: the encryption with -k/-m, the -x/-y/-C/-I
 * parameters, UDP relay (-u) and protecting its sockets through protect_path (-V): it talks to
 * 127.0.0.1 only, which never goes through the tunnel. It runs until stopped.
 */
public class SocksLocal {

    public static void main(String[] args) throws IOException {
        Map<String, String> options = Engine.options(args, "-V", "-u");
        final String serverHost = options.get("-s");
        final int serverPort = Integer.parseInt(options.get("-p"));
        ServerSocket serverSocket = new ServerSocket(Integer.parseInt(options.get("-l")), 50,
                InetAddress.getByName(options.get("-b")));
        Engine.exitWithParent();
        System.out.println("socks on " + serverSocket.getLocalSocketAddress() + " to " + serverHost + ":" + serverPort);

        while (true) {
            final Socket client = serverSocket.accept();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        serve(client, serverHost, serverPort);
                    } catch (IOException e) {
                        try {
                            client.close();
                        } catch (IOException ignored) {
                            // Already closed.
                        }
                    }
                }
            }).start();
        }
    }

    private static void serve(Socket client, String serverHost, int serverPort) throws IOException {
        DataInputStream in = new DataInputStream(client.getInputStream());
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        // Greeting: version 5 and the offered methods; "no authentication" is taken.
        in.readUnsignedByte();
        in.readFully(new byte[in.readUnsignedByte()]);
        out.write(new byte[] {5, 0});

        // Request: version, command, reserved, then the target address.
        in.readUnsignedByte();
        int command = in.readUnsignedByte();
        in.readUnsignedByte();
        InetSocketAddress target = VpnServer.readAddress(in);
        if (command != 1 || target == null) {
            // Only CONNECT; and host names are not resolved here, but for localhost.
            out.write(new byte[] {5, (byte) (command != 1 ? 7 : 4), 0, 1, 0, 0, 0, 0, 0, 0});
            client.close();
            return;
        }

        Socket server;
        try {
            server = new Socket(serverHost, serverPort);
        } catch (IOException e) {
            out.write(new byte[] {5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
            client.close();
            return;
        }
        DataOutputStream serverOut = new DataOutputStream(server.getOutputStream());
        byte[] address = target.getAddress().getAddress();
        serverOut.write(address.length == 4 ? 1 : 4);
        serverOut.write(address);
        serverOut.writeShort(target.getPort());
        out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        VpnServer.relay(client, server);
    }
}
