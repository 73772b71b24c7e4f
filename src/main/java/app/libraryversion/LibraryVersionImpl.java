/*
 * Immutable LibraryVersion holding two non-null strings, with value equality.
 */
package app.libraryversion;

final class LibraryVersionImpl extends LibraryVersion {
    private final String libraryName;
    private final String version;

    LibraryVersionImpl (String libraryName, String version) {
        // A null name or version fails at construction with a NullPointerException naming the
        // field, so the other methods never see null.
        if (libraryName == null) throw new NullPointerException("Null libraryName");
        else this.libraryName = libraryName;

        if (version == null) throw new NullPointerException("Null version");
        else this.version = version;
    }

    @Override
    public String libraryName () {
        return libraryName;
    }

    @Override
    public String version () {
        return version;
    }

    @Override
    public boolean equals (Object o) {
        // Equality goes through the accessors of any LibraryVersion, so an instance equals another
        // subclass carrying the same two strings.
        if (o==this) return true;
        else if (o instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) o;
            return this.libraryName.equals(that.libraryName()) && this.version.equals(that.version());
        } else return false;
    }

    @Override
    public int hashCode () {
        // Multiplies by 1000003 and XORs in each field's hash, with int overflow wrapping; it uses
        // the same two fields as equals, so equal values hash alike.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.libraryName.hashCode();
        h$ *= 1000003;
        h$ ^= this.version.hashCode();
        return h$;
    }

    @Override
    public String toString () {
        return "LibraryVersion{" +
                "libraryName=" + this.libraryName + ", " +
                "version=" + this.version +
                "}";
    }
}
