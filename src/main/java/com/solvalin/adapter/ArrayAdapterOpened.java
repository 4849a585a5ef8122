package com.solvalin.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ArrayAdapter that opens its list and the lock guarding it to subclasses, so that a custom
 * filter can copy the list safely off the UI thread.
 */
public class ArrayAdapterOpened<T> extends ArrayAdapter<T> {

    private final Object mLock = new Object();
    private List<T> mObjects;

    public ArrayAdapterOpened(Context context, int resource) {
        this(context, resource, new ArrayList<T>());
    }

    private ArrayAdapterOpened(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mObjects = objects;
    }

    public List<T> getObjectsArray() {
        return mObjects;
    }

    public Object getLock() {
        return mLock;
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        synchronized (mLock) {
            super.addAll(collection);
        }
    }

    @Override
    public void clear() {
        synchronized (mLock) {
            super.clear();
        }
    }
}
