package game.spacewar.engine;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Starts libGDX's headless backend for a test, with a GL that draws nothing and reports every
 * shader and frame buffer as complete, and an offline network interface.
 */
public final class Headless {
	public static HeadlessApplication start(final ApplicationListener listener) {
		final HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = 0;
		final GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glCheckFramebufferStatus":
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					case "glGetShaderiv":
					case "glGetProgramiv":
						final int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(0, (pname == GL20.GL_COMPILE_STATUS) || (pname == GL20.GL_LINK_STATUS) ? 1 : 0);
						return null;
					default:
						final Class<?> type = method.getReturnType();
						return type == int.class ? (Object) 1 : type == boolean.class ? (Object) false : type == String.class ? "" : null;
					}
				});
		Gdx.gl = Gdx.gl20 = gl;
		final HeadlessApplication app = new HeadlessApplication(listener, config);
		Gdx.graphics = new MockGraphics() {
			@Override
			public GL20 getGL20() {
				return gl;
			}
		};
		PWN.client = new NetworkInterface() {
			@Override
			public void send(final String message) {
			}

			@Override
			public boolean isPseudoServer() {
				return false;
			}

			@Override
			public Mode getMode() {
				return Mode.NONE;
			}

			@Override
			public void close() {
			}
		};
		return app;
	}

	private Headless() {
	}
}
