/*
 * Keeps a list of cached ad items sorted by CachedAdItem's natural ordering. Each add, addAll and
 * remove(Object) override calls the superclass and then sorts the whole list again with
 * Collections.sort. Because of that, the index given to the positional add methods has no lasting
 * effect on where an item ends up.
 */
package co.belvodex.common.adlib;

import co.belvodex.common.adlib.bean.CachedAdItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * 根据{@link CachedAdItem}排序的广告集合，每次添加或删除后重新排序。
 */
public class CustomAdCacheList extends ArrayList<CachedAdItem> {
    @Override
    public boolean add(CachedAdItem object) {
        boolean isAdd = super.add(object);
        // Sorting calls CachedAdItem's compareTo. A null element would throw here after it had
        // already been appended.
        Collections.sort(this);
        return isAdd;
    }

    @Override
    public void add(int index, CachedAdItem object) {
        // Any exception from the insert or the sort, such as an out-of-range index, is printed and
        // swallowed, so this call gives the caller no failure signal.
        try {
            super.add(index, object);
            Collections.sort(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean addAll(Collection<? extends CachedAdItem> collection) {
        boolean isAddAll = super.addAll(collection);
        Collections.sort(this);
        return isAddAll;
    }

    @Override
    public boolean addAll(int index, Collection<? extends CachedAdItem> collection) {
        boolean isAddAll = super.addAll(index, collection);
        Collections.sort(this);
        return isAddAll;
    }

    @Override
    public boolean remove(Object object) {
        boolean isRemove = super.remove(object);
        Collections.sort(this);
        return isRemove;
    }
}
