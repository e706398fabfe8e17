package co.belvodex.core;

import android.net.LocalSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Tracks the tunnel's traffic. tun2socks connects to the unix socket stat_path under the files
 * dir and writes its totals as two little-endian longs: bytes sent (upload) at byte 0 and bytes
 * received (download) at byte 8. Each report is posted as that 16-byte buffer to the service's
 * view model. If the socket cannot be opened or fails, the listener gets ERROR_IO.
 */
public class CoreStateTracker extends UnixSocketServer {

    public CoreStateTracker(CoreService service, CoreStateListener listener) {
        super(service, listener, "stat_path");
    }

    @Override
    protected void serve(LocalSocket client) throws IOException {
        byte[] stat = new byte[16];
        new DataInputStream(client.getInputStream()).readFully(stat);
        service.getViewModel().postBuffer(ByteBuffer.wrap(stat).order(ByteOrder.LITTLE_ENDIAN));
    }
}
