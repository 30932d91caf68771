/*
 * Verifies that TracingComponentRegistrar wraps each named component's factory so it runs inside a
 * trace section named after the component. Unnamed components pass through untouched. While it
 * runs, the named factory records the open trace section through Robolectric's ShadowTrace.
 */
package app.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TracingComponentRegistrarTest {

    @Test
    public void namedFactoriesRunInsideTheirTraceSection() {
        List<String> sections = new ArrayList<>();
        Component<String> named = Component.builder(String.class).name("greeting").factory(container -> {
            sections.add(ShadowTrace.getCurrentSections().peekFirst());
            return "hi";
        }).build();
        Component<Integer> unnamed = Component.builder(Integer.class).factory(container -> 7).build();
        ComponentRegistrar registrar = () -> Arrays.asList(named, unnamed);

        List<Component<?>> components = new TracingComponentRegistrar().processRegistrar(registrar);

        // Only the wrapped factory is invoked. The null container works because this factory
        // ignores its argument. After the call no section is left open, so the wrapper ends the
        // section it began.
        assertEquals("hi", components.get(0).getFactory().create(null));
        assertEquals(Collections.singletonList("greeting"), sections);
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        // assertSame proves the unnamed component comes back as the same object rather than a
        // rebuilt copy.
        assertSame(unnamed, components.get(1));
    }
}
