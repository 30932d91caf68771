// Stand-in for the services' start-up initializer: the stand-ins need no start-up, so it does nothing.
package startup;

import android.content.Context;

public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void initialize(Context context) {
    }
}
