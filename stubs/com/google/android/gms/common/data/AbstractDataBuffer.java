// Stand-in for Google Play services' AbstractDataBuffer (not served): a list of results that the caller
// releases when done.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements Iterable<T> {

    private List<T> items;

    protected AbstractDataBuffer(List<T> items) {
        this.items = Collections.unmodifiableList(new ArrayList<T>(items));
    }

    public int getCount() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    /** After release the buffer is empty; objects already taken from it stay usable. */
    public void release() {
        items = Collections.emptyList();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
