package co.belvodex.common.adlib.bean;

/**
 * A loaded ad kept until it is shown, with the priority of its source and the time it was loaded.
 * Items order by priority (the smaller number first), then by load time (the older first), so a
 * sorted cache hands out the preferred ad and, among equals, the one nearest to going stale.
 */
public class CachedAdItem implements Comparable<CachedAdItem> {

    private final Object ad;
    private final int priority;
    private final long loadedAt;

    public CachedAdItem(Object ad, int priority, long loadedAt) {
        this.ad = ad;
        this.priority = priority;
        this.loadedAt = loadedAt;
    }

    @Override
    public int compareTo(CachedAdItem other) {
        if (priority != other.priority) {
            return priority < other.priority ? -1 : 1;
        }
        return Long.compare(loadedAt, other.loadedAt);
    }
}
