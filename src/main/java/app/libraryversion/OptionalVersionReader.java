package app.libraryversion;

import version.VersionHolder;

public abstract class OptionalVersionReader {
    // Returns null when the version class is not present at runtime.
    public static String readVersion () {
        try {
            return VersionHolder.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
