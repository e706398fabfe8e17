/*
 * Keeps two parallel lists in which index i of one pairs with index i of the other; add appends to
 * both, so their sizes stay equal and size() can read either one.
 */
package com.nornera.android.core.event.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that contains key/value pairs whose keys are long values
 */

public class IdAndValueList<E> {

    private ArrayList<Long> mIdList;
    private ArrayList<E> mValueList;

    public IdAndValueList() {
        mIdList = new ArrayList<>();
        mValueList = new ArrayList<>();
    }

    public void add(long id, E value) {
        mIdList.add(id);
        mValueList.add(value);
    }

    public long getId(int index) {
        return mIdList.get(index);
    }

    public E getValue(int index) {
        return mValueList.get(index);
    }

    /**
     * Returns the backing list itself, so adding or removing through it breaks the index pairing.
     */
    public List<Long> getIds() {
        return mIdList;
    }

    public List<E> getValues() {
        return mValueList;
    }

    public int size() {
        return mIdList.size();
    }

    public boolean isEmpty() {
        return mIdList.size() == 0;
    }

    @Override
    public String toString() {
        return "IdAndValueList{" +
                "mIdList=" + mIdList +
                ", mValueList=" + mValueList +
                '}';
    }
}
