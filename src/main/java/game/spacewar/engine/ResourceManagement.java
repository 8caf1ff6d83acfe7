/*
 * Collects Disposable objects in one shared handler and releases them once, either on demand or
 * from a JVM shutdown hook. Both paths post the disposal and the application exit to the libGDX
 * application thread.
 */
package game.spacewar.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Disposes all registered resources, also when the JVM shuts down.
 */
public final class ResourceManagement {

    public static final class DisposeHandler {
        private final List<Disposable> registeredDisposables = new ArrayList<Disposable>();
        private boolean hasDisposed = false;

        public void register(final Disposable disposable) {
            registeredDisposables.add(disposable);
        }

        /**
         * hasDisposed is set only after the loop finishes, so later calls do nothing. If a dispose
         * call throws, the flag stays false and a later call starts again from the first entry.
         */
        public void dispose(){
            if (!hasDisposed) {
                for (final Disposable disp : registeredDisposables) {
                    disp.dispose();
                }
                hasDisposed = true;
            }
        }
    }

    private static DisposeHandler disposeHandler = new DisposeHandler();

    static {
        // The hook is added when the class is first initialized, which happens on the first call
        // to getDisposeHandler or shutdownAndDispose.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                shutdownAndDispose();
            }
        }));
    }

    private ResourceManagement() {
        // Ensures non-instantiable
    }

    public static DisposeHandler getDisposeHandler() {
        return disposeHandler;
    }

    public static void shutdownAndDispose() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                disposeHandler.dispose();
                Gdx.app.exit();
            }
        });
    }
}
