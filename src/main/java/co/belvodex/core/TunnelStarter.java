package co.belvodex.core;

import android.net.LocalSocket;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the engine's own connections out of the tunnel. The socks process runs with -V: before
 * it uses a socket to the VPN server it sends the socket's descriptor to the unix socket
 * protect_path under the files dir, and waits for one byte back, 0 when VpnService.protect took
 * it. If the socket cannot be opened or fails, the listener (when there is one) gets ERROR_IO.
 */
public class TunnelStarter extends UnixSocketServer {

    public TunnelStarter(CoreService service, CoreStateListener listener) {
        super(service, listener, "protect_path");
    }

    @Override
    protected void serve(LocalSocket client) throws IOException {
        InputStream in = client.getInputStream();
        OutputStream out = client.getOutputStream();
        in.read();
        out.write(protect(client.getAncillaryFileDescriptors()) ? 0 : 1);
    }

    /**
     * Protects every received descriptor, then closes them: the engine keeps its own.
     */
    private boolean protect(FileDescriptor[] fds) {
        if (fds == null || fds.length == 0) {
            return false;
        }
        boolean protectedAll = true;
        for (FileDescriptor fd : fds) {
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.dup(fd)) {
                protectedAll &= service.protect(descriptor.getFd());
            } catch (IOException e) {
                e.printStackTrace();
                protectedAll = false;
            }
            try {
                Os.close(fd);
            } catch (ErrnoException e) {
                e.printStackTrace();
            }
        }
        return protectedAll;
    }
}
