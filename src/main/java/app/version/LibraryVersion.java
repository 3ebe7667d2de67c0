/*
 * Immutable value pairing a library name with a non-null version string; equality and hashing use
 * both fields, so instances with the same name and version are interchangeable as map keys.
 */
package app.version;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion other = (LibraryVersion) o;
            if (libraryName.equals(other.libraryName) && version.equals(other.version)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes both fields, so equal instances always produce equal hashes.
        return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
    }

    @Override
    public final String toString() {
        return com.google.android.gms.ads.nonagon.signalgeneration.a_2.j(new StringBuilder("LibraryVersion{libraryName=")
                .append(libraryName).append(", version="), version, "}");
    }
}
