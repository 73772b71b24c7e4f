/*
 * Single shared holder of extra library versions; the set starts empty.
 */
package app.libraryversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VersionRegistry {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VersionRegistry instance;
    private final Set versions = new HashSet();

    VersionRegistry () {}

    public static VersionRegistry getInstance () {
        if (instance == null) {
            synchronized(VersionRegistry.class) {
                if (instance == null) {
                    instance = new VersionRegistry();
                }
            }
        }

        return instance;
    }

    Set getVersions () {
        synchronized(this.versions) {
            // Returns a read-only view, not a copy, so it reflects later changes to the set.
            return Collections.unmodifiableSet(this.versions);
        }
    }
}
