/*
 * Rewrites a registrar's components so that each named one is created inside a system trace
 * section carrying its name. Unnamed components pass through unchanged, and the original order is
 * kept.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
    private static Object traceCreate (final String name, Component component, ComponentContainer container) {
        try {
            Trace2.beginTrace(name);
            return component.getFactory().create(container);
        } finally {
            Trace2.endTrace();
        }
    }

    @Override
    public List<Component<?>> processRegistrar (ComponentRegistrar registrar) {
        List<Component<?>> components = new ArrayList<>();
        List comps = registrar.getComponents();

        for (Object obj : comps) {
            Component component = (Component) obj;
            String name = component.getName();

            if (name != null) {
                // component is reassigned just below, so the lambda captures this effectively
                // final reference to the original component.
                final Component original = component;
                component = component.withFactory(container ->
                        traceCreate(name, original, container));
            }

            components.add(component);
        }

        return components;
    }
}
