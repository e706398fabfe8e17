package co.belvodex.core;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;

import co.belvodex.core.constants.CoreStates;

import java.io.File;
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
public class TunnelStarter {

    private static final String TAG = "TunnelStarter";

    private final CoreService service;
    private final CoreStateListener listener;

    private volatile boolean running = false;
    /** The bound socket owns the descriptor that serverSocket listens on. */
    private LocalSocket socket = null;
    private LocalServerSocket serverSocket = null;

    public TunnelStarter(CoreService service, CoreStateListener listener) {
        this.service = service;
        this.listener = listener;
    }

    public void start() {
        File file = new File(service.getFilesDir(), "protect_path");
        file.delete();
        try {
            socket = new LocalSocket();
            socket.bind(new LocalSocketAddress(file.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM));
            serverSocket = new LocalServerSocket(socket.getFileDescriptor());
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(CoreStates.ERROR_IO, e.getMessage());
            }
            return;
        }

        running = true;
        final LocalServerSocket server = serverSocket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    LocalSocket accepted;
                    try {
                        accepted = server.accept();
                    } catch (IOException e) {
                        // Closing the socket in stop ends the wait here; any other failure ends
                        // the socket for good.
                        if (running && listener != null) {
                            listener.onError(CoreStates.ERROR_IO, e.getMessage());
                        }
                        return;
                    }
                    try (LocalSocket client = accepted) {
                        InputStream in = client.getInputStream();
                        OutputStream out = client.getOutputStream();
                        in.read();
                        out.write(protect(client.getAncillaryFileDescriptors()) ? 0 : 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, TAG);
        thread.start();
    }

    public void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        serverSocket = null;
        socket = null;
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
