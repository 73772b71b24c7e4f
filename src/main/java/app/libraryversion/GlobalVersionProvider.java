/*
 * Builds a version string of name/version pairs for the component framework. component() declares
 * a VersionInfoProvider that depends on the whole set of LibraryVersion entries. Its factory
 * formats that set once, and getVersionInfo() appends whatever the shared VersionRegistry holds at
 * call time.
 */
package app.libraryversion;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class GlobalVersionProvider implements VersionInfoProvider {
    private final String versionList;
    private final VersionRegistry registry;

    GlobalVersionProvider (Set<LibraryVersion> versions, VersionRegistry registry) {
        this.versionList = formatVersions(versions);
        this.registry = registry;
    }

    public static Component component () {
        return Component.builder(VersionInfoProvider.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> createVersionInfo(container)).build();
    }

    private static VersionInfoProvider createVersionInfo (ComponentContainer container) {
        Set<LibraryVersion> versions = container.setOf(LibraryVersion.class);
        VersionRegistry registry = VersionRegistry.getInstance();
        return new GlobalVersionProvider(versions, registry);
    }

    /**
     * Joins entries as "name/version" with single spaces in the set's iteration order; e.g. {a 1,
     * b 2} gives "a/1 b/2", and an empty set gives an empty string.
     */
    private static String formatVersions (Set<LibraryVersion> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> iterator = versions.iterator();

        while (iterator.hasNext()) {
            LibraryVersion next = iterator.next();

            builder.append(next.libraryName()).append('/').append(next.version());
            if (iterator.hasNext()) builder.append(' ');
        }

        return builder.toString();
    }

    @Override
    public String getVersionInfo () {
        // The registry part is formatted on each call, unlike versionList, which is fixed at
        // construction.
        return this.registry.getVersions().isEmpty()?
                        this.versionList :
                        this.versionList + " " + formatVersions(this.registry.getVersions());
    }
}
