/*
 * Integer codes for device form factor, compared with AdSettings.getDeviceType.
 */
package com.caldaza.ads;

public class DeviceType {
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_TABLET = 2;
}
