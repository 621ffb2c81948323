/*
 * Firebase ComponentFactory that defers building a component until the container calls create.
 * Type 0 passes the name, the source cast to LibraryVersionComponent.VersionExtractor, and the
 * container to LibraryVersionComponent.a; any other type casts the source to Component and uses
 * ComponentMonitor.a instead.
 */
package app.listeners;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class LibraryComponentFactory implements ComponentFactory {

    public final int type;
    public final String name;
    /**
     * Its runtime type must match the type code, or create throws ClassCastException.
     */
    public final Object source;

    public LibraryComponentFactory(String str, Object obj, int i) {
        this.type = i;
        this.name = str;
        this.source = obj;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        int i = this.type;
        String str = this.name;
        Object obj = this.source;
        switch (i) {
            case 0:
                return com.google.firebase.platforminfo.LibraryVersionComponent.a(str, (com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor) obj, componentContainer);
            default:
                return com.google.firebase.tracing.ComponentMonitor.a(str, (com.google.firebase.components.Component) obj, componentContainer);
        }
    }
}
