/*
 * Rewraps each component a registrar returns so that creating a named component runs inside a
 * trace section labelled with its name. Components with a null name are added unchanged, and the
 * returned list keeps the registrar's order.
 */
package app.components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {

    // Wraps the factory of every named component in a trace section.
    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        List<Component> components = new ArrayList<>();
        for (Component component : registrar.getComponents()) {
            String name = component.getName();
            if (name != null) {
                // The loop variable is reassigned just below, so the lambda needs its own final
                // copy of the unwrapped component to call the original factory.
                final Component original = component;
                component = component.withFactory(
                        (container) -> {
                            try {
                                TraceSection.begin(name);
                                return original.getFactory().create(container);
                            } finally {
                                // Ending in finally closes the section even when the factory
                                // throws, so every begin is paired with one end.
                                TraceSection.end();
                            }
                        });
            }
            components.add(component);
        }
        return components;
    }

}
