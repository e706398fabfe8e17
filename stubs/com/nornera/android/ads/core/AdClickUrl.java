// Stand-in for the missing com.nornera SDK part AdClickUrl: the click URL and deeplink of one ad click.
package com.nornera.android.ads.core;

import com.nornera.android.ads.private_.Advertisement;

import java.io.Serializable;

public final class AdClickUrl implements Serializable
{
    private final String url;

    private final String deeplink;

    private AdClickUrl(String url, String deeplink)
    {
        this.url = url;
        this.deeplink = deeplink;
    }

    /**
     * The ad's click URL ("curls") and deeplink ("dlurls") under the key; an empty key takes the
     * ad's first click URL.
     */
    public static AdClickUrl create(Advertisement ad, String urlKey)
    {
        String key = urlKey == null || urlKey.isEmpty() ? ad.getFirstClickUrlKey() : urlKey;
        return new AdClickUrl(ad.getClickUrl(key), ad.getDownloadUrl(key));
    }

    public String getUrl()
    {
        return url;
    }

    public String getDeeplink()
    {
        return deeplink;
    }

    @Override
    public String toString()
    {
        return "{url: " + url + ", deeplink: " + deeplink + "}";
    }
}
