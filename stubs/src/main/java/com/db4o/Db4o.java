/*
 * Stand-in for the db4o object database, which no registry serves here. It holds only what
 * FASManager and Util call: the configuration calls FASManager makes before opening, and openFile.
 */
package com.db4o;

public class Db4o {

    /** The per-class settings FASManager makes. A stored object is kept whole, so they change nothing. */
    public static class ObjectClass {
        public void cascadeOnUpdate(boolean flag) {
        }

        public void cascadeOnDelete(boolean flag) {
        }
    }

    /** The global configuration, answering objectClass for any class name. */
    public static class Configuration {
        public ObjectClass objectClass(String className) {
            return new ObjectClass();
        }
    }

    private static final Configuration configuration = new Configuration();

    public static Configuration configure() {
        return configuration;
    }

    /** Opens the container kept in the given file, reading back what an earlier run stored there. */
    public static ObjectContainer openFile(String path) {
        return new ObjectContainer(path);
    }
}
