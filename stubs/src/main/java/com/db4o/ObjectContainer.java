/*
 * Stand-in for db4o's object container. Every stored object is kept in memory in stored order
 * and the whole set is written to the container's file, in java.beans XML, after each change, so
 * the records survive a restart. Stored classes need a public no-argument constructor and
 * getters and setters for their fields.
 */
package com.db4o;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import com.db4o.query.Predicate;

public class ObjectContainer {
    private final File file;
    private List<Object> objects = new ArrayList<Object>();
    private boolean closed = false;

    @SuppressWarnings("unchecked")
    ObjectContainer(String path) {
        file = new File(path);
        if (file.length() > 0) {
            try (XMLDecoder in = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)),
                    null, null, Thread.currentThread().getContextClassLoader())) {
                objects = (List<Object>) in.readObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            write();
        }
    }

    /** Stores the object, or writes it again when this very instance is already stored. */
    public synchronized void set(Object obj) {
        open();
        if (objects.stream().noneMatch(o -> o == obj)) {
            objects.add(obj);
        }
        write();
    }

    /**
     * Query by example, by class: returns the stored objects that are instances of the
     * prototype's class, so a plain Object returns every one. The prototype's field values are
     * not compared.
     */
    public synchronized ObjectSet get(Object prototype) {
        open();
        List<Object> found = new ArrayList<Object>();
        for (Object o : objects) {
            if (prototype.getClass().isInstance(o)) {
                found.add(o);
            }
        }
        return new ObjectSet(found);
    }

    /**
     * Returns the stored objects of the predicate's type for which match is true. An object of
     * another type fails the cast into match, and a candidate whose match throws, for instance on
     * a field left null, does not match either.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public synchronized ObjectSet query(Predicate predicate) {
        open();
        List<Object> found = new ArrayList<Object>();
        for (Object o : objects) {
            try {
                if (predicate.match(o)) {
                    found.add(o);
                }
            } catch (RuntimeException e) {
                // not a match
            }
        }
        return new ObjectSet(found);
    }

    /** Removes this very instance from the store. */
    public synchronized void delete(Object obj) {
        open();
        objects.removeIf(o -> o == obj);
        write();
    }

    public synchronized void close() {
        closed = true;
    }

    private void open() {
        if (closed) {
            throw new IllegalStateException("The container for " + file + " is closed.");
        }
    }

    private void write() {
        try (XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeObject(objects);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
