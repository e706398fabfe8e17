package co.belvodex.core;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import co.belvodex.core.constants.CoreStates;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Tracks the tunnel's traffic. tun2socks connects to the unix socket stat_path under the files
 * dir and writes its totals as two little-endian longs: bytes sent (upload) at byte 0 and bytes
 * received (download) at byte 8. Each report is posted as that 16-byte buffer to the service's
 * view model. If the socket cannot be opened or fails, the listener gets ERROR_IO.
 */
public class CoreStateTracker {

    private static final String TAG = "CoreStateTracker";

    private final CoreService service;
    private final CoreStateListener listener;

    private volatile boolean running = false;
    /** The bound socket owns the descriptor that serverSocket listens on. */
    private LocalSocket socket = null;
    private LocalServerSocket serverSocket = null;

    public CoreStateTracker(CoreService service, CoreStateListener listener) {
        this.service = service;
        this.listener = listener;
    }

    public void start() {
        File file = new File(service.getFilesDir(), "stat_path");
        // A socket file left by an earlier run would make the bind fail.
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
                        byte[] stat = new byte[16];
                        new DataInputStream(client.getInputStream()).readFully(stat);
                        service.getViewModel().postBuffer(ByteBuffer.wrap(stat).order(ByteOrder.LITTLE_ENDIAN));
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
}
