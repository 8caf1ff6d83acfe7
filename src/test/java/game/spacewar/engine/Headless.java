/*
 * startGame installs a GL20 proxy and an offline network client, then starts the headless
 * application with a game whose render draws one frame and offers the head of a shared step queue
 * to the game state. onGame puts a step on that queue and blocks the test thread until the render
 * thread has run it. Steps run at most one per frame, in the order they were queued. A step whose
 * condition fails holds back every later step until it passes.
 */
package game.spacewar.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

import game.spacewar.engine.game.GameOptions;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.net.NetworkInterface;
import game.spacewar.engine.net.PWN;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Plays a game on libGDX's headless backend for a test, with a GL that draws nothing and reports
 * every shader and frame buffer as complete, offline. Each frame is a twentieth of a second of game
 * time, so games run faster than on screen; a test acts on the game's own thread through onGame.
 */
public final class Headless {
	/**
	 * Test threads add to this queue and the render thread peeks at it and removes from it, hence
	 * a concurrent queue. A predicate answers true once its step has run.
	 */
	private static final BlockingQueue<Predicate<PWGameState>> steps = new LinkedBlockingQueue<>();

	public static void startGame(final List<Player> players, final GameOptions options, final List<Player> spectators)
			throws Exception {
		final GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glCheckFramebufferStatus":
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					case "glGetShaderiv":
					case "glGetProgramiv":
						// args[1] is the queried value and args[2] the buffer that receives it.
						// Compile and link status read as 1, and every other query, such as a log
						// length, reads as 0.
						final int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(0, (pname == GL20.GL_COMPILE_STATUS) || (pname == GL20.GL_LINK_STATUS) ? 1 : 0);
						return null;
					default:
						final Class<?> type = method.getReturnType();
						// Any int call returns 1, so created handles are never 0. A boolean call
						// returns false, a String call returns an empty string, and void and
						// object calls return null.
						return type == int.class ? (Object) 1 : type == boolean.class ? (Object) false : type == String.class ? "" : null;
					}
				});
		// Set before the application starts, so code that reads Gdx.gl while the game is created
		// already gets the proxy.
		Gdx.gl = Gdx.gl20 = gl;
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
		final HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// With 0 the headless loop renders frames back to back without sleeping.
		config.updatesPerSecond = 0;
		new HeadlessApplication(new PWStateBasedGame(players, options, spectators) {
			@Override
			public void render() {
				getScreen().render(0.05f);
				final Predicate<PWGameState> step = steps.peek();
				// No step is tried before the game state exists and is loaded. A step that answers
				// false stays at the head and is tried again on the next frame.
				if ((getPwGameState() != null) && getPwGameState().isLoaded() && (step != null) && step.test(getPwGameState())) {
					steps.remove();
				}
			}
		}, config);
		// Replaces the graphics the application set, so getGL20 answers the proxy.
		Gdx.graphics = new MockGraphics() {
			@Override
			public GL20 getGL20() {
				return gl;
			}
		};
	}

	/**
	 * Runs the step on the game's thread once the game is in a state the condition accepts.
	 */
	public static <T> T onGame(final Predicate<PWGameState> when, final Function<PWGameState, T> step) throws Exception {
		final CompletableFuture<T> result = new CompletableFuture<>();
		steps.add(game -> {
			if (!when.test(game)) {
				return false;
			}
			try {
				// A failure inside the step, including an assertion error, goes to the future. get
				// then rethrows it on the test thread, wrapped in an ExecutionException.
				result.complete(step.apply(game));
			} catch (final Throwable e) {
				result.completeExceptionally(e);
			}
			// True even after a failure, so the queue moves on.
			return true;
		});
		// Gives up with a TimeoutException after three minutes when the condition never holds.
		return result.get(3, TimeUnit.MINUTES);
	}

	private Headless() {
	}
}
