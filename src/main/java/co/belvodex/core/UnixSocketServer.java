package co.belvodex.core;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import co.belvodex.core.constants.CoreStates;

import java.io.File;
import java.io.IOException;

/**
 * A unix socket under the service's files dir that the engine connects to, served one client at
 * a time on its own thread. If the socket cannot be opened or fails, the listener (when there is
 * one) gets ERROR_IO.
 */
abstract class UnixSocketServer {

    protected final CoreService service;
    private final CoreStateListener listener;
    private final String name;

    private volatile boolean running = false;
    /** The bound socket owns the descriptor that serverSocket listens on. */
    private LocalSocket socket = null;
    private LocalServerSocket serverSocket = null;

    UnixSocketServer(CoreService service, CoreStateListener listener, String name) {
        this.service = service;
        this.listener = listener;
        this.name = name;
    }

    /**
     * Handles one connected client; the client is closed afterwards.
     */
    protected abstract void serve(LocalSocket client) throws IOException;

    public void start() {
        File file = new File(service.getFilesDir(), name);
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
                        serve(client);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, getClass().getSimpleName());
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
