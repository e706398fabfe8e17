package cloud.zentetro.common.init;

/**
 * What the share page shares: the app's link and a QR code of it (mipmap resource id).
 */
public class ShareInit {

    private static int qrCode;
    private static String shareUrl;

    public static void init(int qrCode, String shareUrl) {
        ShareInit.qrCode = qrCode;
        ShareInit.shareUrl = shareUrl;
    }

    public static String getShareUrl() {
        return shareUrl;
    }
}
