/* Stand-in for db4o's result set: the objects a query found, walked in stored order. */
package com.db4o;

import java.util.List;

public class ObjectSet {
    private final List<Object> objects;
    private int next = 0;

    ObjectSet(List<Object> objects) {
        this.objects = objects;
    }

    public void reset() {
        next = 0;
    }

    public int size() {
        return objects.size();
    }

    public boolean hasNext() {
        return next < objects.size();
    }

    public Object next() {
        return objects.get(next++);
    }
}
