package standin.engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * Stand-in for the engine's dns process, libccddns.so, run by the script of that name in
 * stubs/lib with "-c <config> -V". It reads the config that DnsConfigWriter writes, answers dns
 * over UDP on listen_ip:listen_port, and asks the first upstream server over TCP through the socks
 * process at 127.0.0.1:socks_port, so queries take the VPN server's way. A query that gets no
 * answer there gets none here. It runs until stopped.
 */
public class Dns {

    public static void main(String[] args) throws IOException {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(Engine.options(args, "-V").get("-c"))) {
            config.load(in);
        }
        final int socksPort = Integer.parseInt(config.getProperty("socks_port"));
        final byte[] upstream = InetAddress.getByName(config.getProperty("upstreams").split(",")[0].trim()).getAddress();
        final DatagramSocket socket = new DatagramSocket(Integer.parseInt(config.getProperty("listen_port")),
                InetAddress.getByName(config.getProperty("listen_ip")));
        Engine.exitWithParent();
        System.out.println("dns on " + socket.getLocalSocketAddress());

        while (true) {
            final DatagramPacket query = new DatagramPacket(new byte[1500], 1500);
            socket.receive(query);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] answer = ask(socksPort, upstream, query.getData(), query.getLength());
                        socket.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                    } catch (IOException e) {
                        System.out.println("no answer: " + e.getMessage());
                    }
                }
            }).start();
        }
    }

    /**
     * Dns over TCP (a 2-byte length, then the message) through a SOCKS5 CONNECT to upstream:53.
     */
    private static byte[] ask(int socksPort, byte[] upstream, byte[] query, int length) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), socksPort)) {
            socket.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.write(new byte[] {5, 1, 0});
            in.readFully(new byte[2]);
            out.write(new byte[] {5, 1, 0, 1});
            out.write(upstream);
            out.writeShort(53);
            byte[] reply = new byte[10];
            in.readFully(reply);
            if (reply[1] != 0) {
                throw new IOException("socks reply " + reply[1]);
            }
            out.writeShort(length);
            out.write(query, 0, length);
            byte[] answer = new byte[in.readUnsignedShort()];
            in.readFully(answer);
            return answer;
        }
    }
}
