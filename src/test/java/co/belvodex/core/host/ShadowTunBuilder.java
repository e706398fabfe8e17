package co.belvodex.core.host;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;

/**
 * Host stand-in for the tunnel device: under Robolectric VpnService.Builder has no system VPN
 * behind it (and its address parsing is Android's own). establish hands back a real descriptor,
 * a file that stands for the tun device: what is appended to it is what apps send into the
 * tunnel. The addresses, routes and the rest of the configuration are accepted as given.
 */
@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {

    private static volatile File lastDevice;

    @RealObject
    private VpnService.Builder builder;

    /** The device file of the latest established tunnel. */
    public static File getLastDevice() {
        return lastDevice;
    }

    @Implementation
    protected VpnService.Builder setSession(String session) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    /** Like the real one, gives null when no device can be made. */
    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            File device = File.createTempFile("tun", ".dev");
            device.deleteOnExit();
            lastDevice = device;
            return ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            return null;
        }
    }
}
