/*
 * Carries one server's settings as plain fields, each with a getter and a setter, and can be
 * flattened into a Parcel and rebuilt from it, so a server can be passed between Android
 * components. writeToParcel writes the eight fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package co.belvodex.common.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A VPN server: its region, the shadowsocks profile the core service connects with, and how the
 * lists show it. The host is the server's IP address.
 */
public class VPNServer implements Parcelable {

    private String regionCode;
    private String host;
    private int port;
    private String password;
    private String method;
    private String name;
    private String type;
    private String flagUrl;

    /**
     * Leaves every String null and port 0 until the setters fill them.
     */
    public VPNServer() {
    }

    /**
     * Reads the fields back by position, not by name: adding, removing or reordering a field here
     * without the same change in writeToParcel shifts every later value into the wrong field.
     */
    protected VPNServer(Parcel in) {
        regionCode = in.readString();
        host = in.readString();
        port = in.readInt();
        password = in.readString();
        method = in.readString();
        name = in.readString();
        type = in.readString();
        flagUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeString(regionCode);
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeString(password);
        dest.writeString(method);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(flagUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances, and newArray sizes
     * arrays of them.
     */
    public static final Creator<VPNServer> CREATOR = new Creator<VPNServer>() {
        @Override
        public VPNServer createFromParcel(Parcel in) {
            return new VPNServer(in);
        }

        @Override
        public VPNServer[] newArray(int size) {
            return new VPNServer[size];
        }
    };

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }
}
