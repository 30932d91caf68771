package app.components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import y3.i_2;

public class TracingComponentRegistrar implements i_2 {

    // Wraps the factory of every named component in a trace section.
    @Override
    public List a(ComponentRegistrar registrar) {
        List<y3.c_2> components = new ArrayList<>();
        for (y3.c_2 component : registrar.getComponents()) {
            String name = component.i();
            // Components with a null name are added unchanged.
            if (name != null) {
                // component is reassigned just below, so the wrapper calls the factory of this
                // captured copy and not itself.
                final y3.c_2 original = component;
                component = component.t(
                        (container) -> {
                            try {
                                TraceSection.begin(name);
                                return original.h().a(container);
                            } finally {
                                TraceSection.end();
                            }
                        });
            }
            components.add(component);
        }
        return components;
    }

}
