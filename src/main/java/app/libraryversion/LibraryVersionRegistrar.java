/*
 * Makes components that add one LibraryVersion to the framework's LibraryVersion set. The version
 * is either fixed when the component is made or read from the app Context when the container
 * builds the component.
 */
package app.libraryversion;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class LibraryVersionRegistrar {
    /**
     * The value is created here, so a null argument throws now rather than when the container
     * starts.
     */
    public static Component constantVersion (final String libraryName, final String version) {
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    public static Component versionComponent (final String libraryName, final VersionExtractor extractor) {
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> extractVersion(libraryName, extractor, container))
                .build();
    }

    /**
     * If the extractor returns null, LibraryVersion.create throws a NullPointerException and the
     * component fails to build.
     */
    private static LibraryVersion extractVersion (String libraryName, VersionExtractor extractor, ComponentContainer container) {
        return LibraryVersion.create(libraryName, extractor.extract(container.get(Context.class)));
    }

    public interface VersionExtractor {
        String extract (Object context);
    }
}
