package cloud.zentetro.common.utils;

import cloud.zentetro.base.info.AppBuildInfo;

/**
 * The distribution channel the app was built for (e.g. "gp"), read from AppBuildInfo.
 */
public class ChannelUtils {
    private static final ChannelUtils INSTANCE = new ChannelUtils();

    public static ChannelUtils getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return AppBuildInfo.getInstance().getChannel();
    }
}
