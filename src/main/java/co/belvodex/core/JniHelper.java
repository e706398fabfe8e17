package co.belvodex.core;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Hands a file descriptor to a native process over a unix socket.
 */
public class JniHelper {

    /**
     * Connects to the unix socket at path and sends fd along with one byte, the way tun2socks
     * takes its tun descriptor. The descriptor is duplicated for the send, so the caller keeps
     * its own.
     *
     * @return 0 when sent, -1 on failure
     */
    public static int sendFd(int fd, String path) {
        LocalSocket socket = new LocalSocket();
        ParcelFileDescriptor descriptor = null;
        try {
            socket.connect(new LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM));
            descriptor = ParcelFileDescriptor.fromFd(fd);
            socket.setFileDescriptorsForSend(new FileDescriptor[] {descriptor.getFileDescriptor()});
            socket.getOutputStream().write(42);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (descriptor != null) {
                    descriptor.close();
                }
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
