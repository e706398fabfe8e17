package standin.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Stand-in for the engine's tun2socks process, libtun2ccdsocks.so, run by the script of that name
 * in stubs/lib with the same command line. Like the real one it waits on the unix socket
 * --sock-path for the tun descriptor (ignoring --tunfd), reads the packets the apps send into the
 * tunnel and, every second, reports its traffic totals to the unix socket stat_path as two
 * little-endian longs, sent at byte 0 and received at byte 8. It has no TCP/IP stack: it counts
 * the packets but carries none of them on to the socks server, so nothing comes back. The
 * descriptor arrives the way the host's sockets pass one (see ShadowUnixSocket in the tests): a
 * line naming the file, ahead of the message's byte. It runs until stopped.
 */
public class Tun2Socks {

    private static volatile long sent = 0L;
    private static volatile long received = 0L;

    public static void main(String[] args) throws IOException, InterruptedException {
        Map<String, String> options = Engine.options(args, "--enable-udprelay");
        int mtu = Integer.parseInt(options.get("--tunmtu"));
        Path sockPath = Paths.get(options.get("--sock-path"));
        Files.deleteIfExists(sockPath);
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(sockPath));
        Engine.exitWithParent();
        System.out.println("waiting for the tun descriptor on " + sockPath);

        String device;
        try (SocketChannel channel = server.accept()) {
            InputStream in = Channels.newInputStream(channel);
            device = readLine(in);
            // The message's own byte.
            in.read();
        }
        server.close();
        System.out.println("tun device " + device);

        reportTraffic();
        try (RandomAccessFile tun = new RandomAccessFile(device, "rw")) {
            byte[] packet = new byte[mtu];
            while (true) {
                int n = tun.read(packet);
                if (n > 0) {
                    sent += n;
                } else {
                    Thread.sleep(200);
                }
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }

    private static void reportTraffic() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                        try (SocketChannel channel = SocketChannel.open(UnixDomainSocketAddress.of("stat_path"))) {
                            ByteBuffer stat = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                            stat.putLong(sent).putLong(received).flip();
                            channel.write(stat);
                        }
                    } catch (IOException e) {
                        System.out.println("stat: " + e.getMessage());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "stat");
        thread.setDaemon(true);
        thread.start();
    }
}
