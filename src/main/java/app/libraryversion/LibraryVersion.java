/*
 * Value type pairing a library name with a version string; create() always returns a
 * LibraryVersionImpl.
 */
package app.libraryversion;

abstract class LibraryVersion {
    static LibraryVersion create (String libraryName, String version) {
        return new LibraryVersionImpl(libraryName, version);
    }

    public abstract String libraryName ();
    public abstract String version ();
}
