package co.belvodex.core.host;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host stand-in for Android's unix domain sockets (android.net.LocalSocketImpl, under LocalSocket
 * and LocalServerSocket), which have no native library under Robolectric. It binds, listens,
 * accepts and connects with the JDK's unix domain channels on the same filesystem paths, so the
 * engine stand-ins (stubs/standin/engine) reach the app's sockets. A JVM cannot attach
 * descriptors (SCM_RIGHTS) to a message, so a descriptor set for sending goes ahead of the data
 * as one line naming the file it refers to; the engine stand-ins open that file.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowUnixSocket {

    /** The descriptors handed out for bound sockets, so LocalServerSocket(fd) finds its socket. */
    private static final Map<FileDescriptor, ServerSocketChannel> BOUND = new ConcurrentHashMap<>();
    /** Short links to the folders of socket paths too long for a socket address, by folder. */
    private static final Map<Path, Path> LINKS = new ConcurrentHashMap<>();

    private final FileDescriptor descriptor = new FileDescriptor();
    private volatile ServerSocketChannel server;
    private volatile SocketChannel channel;
    private volatile FileDescriptor[] outbound;

    @Implementation
    protected void __constructor__(FileDescriptor fd) {
        server = BOUND.get(fd);
    }

    @Implementation
    public void create(int sockType) {
        // The channel is opened by bind or connect.
    }

    @Implementation
    public void bind(android.net.LocalSocketAddress endpoint) throws IOException {
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(address(endpoint.getName()));
        BOUND.put(descriptor, server);
    }

    @Implementation
    protected void listen(int backlog) {
        // The channel listens once bound.
    }

    @Implementation
    protected void accept(@ClassName("android.net.LocalSocketImpl") Object socket) throws IOException {
        ShadowUnixSocket accepted = Shadow.extract(socket);
        accepted.channel = server.accept();
    }

    @Implementation
    protected void connect(android.net.LocalSocketAddress endpoint, int timeout) throws IOException {
        channel = SocketChannel.open(address(endpoint.getName()));
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        checkConnected();
        return Channels.newInputStream(channel);
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        checkConnected();
        final OutputStream out = Channels.newOutputStream(channel);
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                FileDescriptor[] fds = outbound;
                if (fds != null) {
                    for (FileDescriptor fd : fds) {
                        int number = ReflectionHelpers.getField(fd, "fd");
                        String file = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString();
                        message.write((file + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
                message.write(b, off, len);
                out.write(message.toByteArray());
            }
        };
    }

    @Implementation
    public void setFileDescriptorsForSend(FileDescriptor[] fds) {
        outbound = fds;
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return descriptor;
    }

    @Implementation
    public void close() throws IOException {
        BOUND.remove(descriptor);
        if (channel != null) {
            channel.close();
        }
        if (server != null) {
            server.close();
        }
    }

    /**
     * A socket address holds about 100 bytes of path and Robolectric's files dir is longer than
     * Android's, so a long path goes through a short link to its folder.
     */
    private static UnixDomainSocketAddress address(String name) throws IOException {
        Path path = Paths.get(name);
        if (name.length() < 100) {
            return UnixDomainSocketAddress.of(path);
        }
        Path folder = path.getParent();
        Path link = LINKS.get(folder);
        if (link == null) {
            link = Files.createSymbolicLink(Files.createTempDirectory("unix").resolve("d"), folder);
            LINKS.put(folder, link);
        }
        return UnixDomainSocketAddress.of(link.resolve(path.getFileName()));
    }

    private void checkConnected() throws IOException {
        if (channel == null) {
            throw new IOException("not connected");
        }
    }
}
