/*
 * Runs a libGDX screen for a world editor. Each frame draws a background, a status line, the
 * world's surfaces under a zoomed and panned camera, a cyan outline of the world bounds and the
 * EditorUI, then advances the simulation. The camera is camPoint scaled by zoom: update moves it
 * with the arrow keys or screen-edge scrolling, and adjustZoom keeps the world point under the
 * cursor fixed. The coordinate helpers convert between screen and world space with the same pan
 * and zoom. show loads the shared images, initialises the background and routes input to the
 * EditorUI.
 */
package game.spacewar.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.normerel.spacewar.sprites.ConvertUtils;
import com.normerel.spacewar.sprites.renderers.LibGDXFormatSpriteManager;

import game.spacewar.PWConstants;
import game.spacewar.engine.game.Player;
import game.spacewar.engine.renderers.PWGraphics;
import game.spacewar.engine.ui.Background;
import game.spacewar.engine.ui.EditorUI;
import game.spacewar.engine.ui.PWImages;
import game.spacewar.engine.world.SpaceSurface;
import game.spacewar.engine.world.World;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class PWEditorGameState implements Screen {
	Background background;
	Vector2 camPoint = new Vector2(0, 0);
	Vector2 camVelocity = new Vector2(0,0);
	/**
	 * World units are multiplied by zoom to get screen pixels, so 0.5 shows everything at half
	 * size.
	 */
	double zoom = 0.5;
	World world;
	List<Player> players = new ArrayList<>();
	EditorUI ui;
	
	private final PWGraphics graphics;

	public PWEditorGameState() {
		background = new Background();
		world = new World(ConvertUtils.toGdx(PWConstants.DEFAULT_WORLD_BOUNDS));
		ui = new EditorUI(this, world);
		graphics = new PWGraphics(new SpriteBatch(), new BitmapFont(Gdx.files.internal("fnt/FranklingGothicMedCond12.fnt"), Gdx.files.internal("fnt/FranklingGothicMedCond12.png"), false));
	}

	@Override
	public void show() {
		final LibGDXFormatSpriteManager libgdxFormatSpriteManager = new LibGDXFormatSpriteManager();
		PWImages.init(libgdxFormatSpriteManager);
		background.init();
		Gdx.input.setInputProcessor(ui);
		ui.init();
	}

	Color alphaColor = new Color(1.0f,1.0f,1.0f,1.0f);
	Color alphaColorHalf = new Color(1.0f,1.0f,1.0f,0.5f);
	float starrot = 0.0f;
	int starSize = 131072;

	/**
	 * These hold copies of the batch and shape transforms taken before any camera transform;
	 * render restores them so the UI is drawn unscaled and unpanned.
	 */
	private Matrix4 startingMatrix;
	private Matrix4 shapeStartingMatrix;

	@Override
	public void render(float delta) {
		final Matrix4 transformMatrix = graphics.getSpriteBatch().getTransformMatrix();
		final Matrix4 shapeTransformMatrix = graphics.getShapeRenderer().getTransformMatrix();
		// The copies are made on the first frame only, while the live matrices are still
		// untouched.
		if ((startingMatrix == null) || (shapeStartingMatrix == null)) {
			startingMatrix = transformMatrix.cpy();
			shapeStartingMatrix = shapeTransformMatrix.cpy();
		}

		background.render(graphics, Double.MAX_VALUE);
		
		graphics.getSpriteBatch().begin();
		 graphics.getFont().setColor(Color.WHITE);
		 graphics.getFont().draw(graphics.getSpriteBatch(), "Editor is running.", 40, Gdx.graphics.getHeight() - 40);
		graphics.getSpriteBatch().end();

		// Scaling and then translating maps a world point p to (p - camPoint) * zoom, the same
		// mapping gameCoords2Point uses. For example, at zoom 0.5 with camPoint x 100, world x 300
		// lands at screen x 100.
		transformMatrix.scale((float) zoom, (float) zoom, 1.0f);
		
		transformMatrix.translate(-camPoint.x, -camPoint.y, 0.0f);

		graphics.getShapeRenderer().getTransformMatrix().scale((float) zoom, (float) zoom, 1.0f);
		graphics.getShapeRenderer().getTransformMatrix().translate(-camPoint.x, -camPoint.y, 0.0f);
		// updateMatrices is needed because the shape renderer's matrix was changed in place.
		graphics.getShapeRenderer().updateMatrices();
		
		graphics.getSpriteBatch().begin();
		for(final SpaceSurface turf : world.surfaces()) {
			turf.renderSurface(graphics);
		}
		graphics.getSpriteBatch().end();
		
		ui.prerender(graphics);
		
		final Point worldGridIndex = new Point();
		// This picks which copy of the world bounds, tiled at bound-size steps, holds the view
		// centre, using the UI's zoom. For example, with width 1000, camPoint.x 1200, an 800-pixel
		// screen and zoom 1, floor((1200 + 400 + 500) / 1000) gives 2.
		worldGridIndex.x = (int) Math.floor((camPoint.x + (Gdx.graphics.getWidth() / ui.getZoom() / 2.0) + (world.getBounds().getWidth() / 2.0f)) / world.getBounds().getWidth());
		worldGridIndex.y = (int) Math.floor((camPoint.y + (Gdx.graphics.getHeight() / ui.getZoom() / 2.0) + (world.getBounds().getHeight() / 2.0f)) / world.getBounds().getHeight());
		
		graphics.getShapeRenderer()
				.getTransformMatrix()
				.translate(worldGridIndex.x * world.getBounds().getWidth(),
						worldGridIndex.y * world.getBounds().getHeight(), 0.0f);
		graphics.getShapeRenderer().updateMatrices();
		graphics.getShapeRenderer().setColor(Color.CYAN);
		graphics.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
		// glLineWidth is global GL state, so it is widened only for the outline and reset to 1
		// afterwards.
		Gdx.gl.glLineWidth(5.0f);
		graphics.getShapeRenderer().rect(world.getBounds().x, world.getBounds().y, world.getBounds().width,
				world.getBounds().height);
		graphics.getShapeRenderer().end();
		Gdx.gl.glLineWidth(1);

		// Restoring the starting matrices keeps the camera transform from piling up across frames.
		graphics.getSpriteBatch().setTransformMatrix(startingMatrix);
		graphics.getShapeRenderer().setTransformMatrix(shapeStartingMatrix);
		ui.render(graphics);

		// Updating after drawing means each frame shows the state left by the previous update.
		update(delta);
	}

	public void update(float delta) {
		final Vector2 cameraVelocity = camVelocity;
		final Vector2 cameraPoint = camPoint;
		
		background.update((int) (delta * 1000.0f), cameraVelocity, zoom);
		for (final SpaceSurface turf : world.surfaces()) {
			turf.update(delta);
		}
		// With no input, each axis brakes by 0.08 per millisecond against its current sign; at 60
		// fps (delta about 0.0167) that is about 1.33.
		float dx = -(Math.signum(cameraVelocity.x) * 0.08f * delta * 1000.0f);
		float dy = -(Math.signum(cameraVelocity.y) * 0.08f * delta * 1000.0f);
		boolean keysDown = false;
		// Scroll with the arrow keys or when the mouse touches a screen edge
		if ((Gdx.input.isKeyPressed(Keys.LEFT) || (Gdx.input.getX() == 0))
				&& (!Gdx.input.isKeyPressed(Keys.RIGHT))) {
			dx = -(0.08f * delta * 1000.0f);
			keysDown = true;
		} else if ((Gdx.input.isKeyPressed(Keys.RIGHT)
				|| ((Gdx.input.getX() >= (Gdx.graphics.getWidth() - 1)) && (Gdx.input.getX() <= (Gdx.graphics.getWidth() + 1))))
				&& (!Gdx.input.isKeyPressed(Keys.LEFT))) {
			dx = 0.08f * delta * 1000.0f;
			keysDown = true;
		}
		// Mouse y 0 is the top screen edge in libGDX input, and scrolling up adds to y.
		if ((Gdx.input.isKeyPressed(Keys.UP) || (Gdx.input.getY() == 0))
				&& (!Gdx.input.isKeyPressed(Keys.DOWN))) {
			dy = (0.08f * delta * 1000.0f);
			keysDown = true;
		} else if ((Gdx.input.isKeyPressed(Keys.DOWN)
				|| ((Gdx.input.getY() >= (Gdx.graphics.getHeight() - 1)) && (Gdx.input.getY() <= (Gdx.graphics.getHeight() + 1))))
				&& (!Gdx.input.isKeyPressed(Keys.UP))) {
			dy = -(0.08f * delta * 1000.0f);
			keysDown = true;
		}
		cameraVelocity.x += dx;
		cameraVelocity.y += dy;
		// Speed is capped at 25 per frame on each axis. Without input, any speed within 2 of zero
		// snaps to 0 so the braking steps don't keep flipping its sign.
		if (cameraVelocity.x > 25) {
			cameraVelocity.x = 25;
		} else if (cameraVelocity.x < -25) {
			cameraVelocity.x = -25;
		} else if (((cameraVelocity.x <= 2) && (cameraVelocity.x >= -2)) && (!keysDown)) {
			cameraVelocity.x = 0;
		}
		if (cameraVelocity.y > 25) {
			cameraVelocity.y = 25;
		} else if (cameraVelocity.y < -25) {
			cameraVelocity.y = -25;
		} else if (((cameraVelocity.y <= 2) && (cameraVelocity.y >= -2)) && (!keysDown)) {
			cameraVelocity.y = 0;
		}
		// Velocity is added once per frame, not scaled by delta.
		cameraPoint.add(cameraVelocity);
		ui.update(delta);
	}

	public Vector2 screenCoords2Vector2f(int x, int y) {
		// This inverts the render mapping by dividing screen x by zoom and adding camPoint; for
		// example, zoom 2, camPoint x 10 and screen x 40 give world x 30.
		return new Vector2(x / (float) zoom + camPoint.x, y / (float) zoom + camPoint.y);
	}

	public Point screenCoords2Point(int x, int y) {
		return new Point((int) (x / zoom + camPoint.x), (int) (y / zoom + camPoint.y));
	}

	public Point gameCoords2Point(int x, int y) {
		// This is the forward mapping used by render, truncated to integers.
		return new Point((int) ((x - camPoint.x) * zoom), (int) ((y - camPoint.y) * zoom));
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public Vector2 getCamPoint() {
		return camPoint;
	}

	public void setCamPoint(Vector2 camPoint) {
		this.camPoint = camPoint;
	}

	public void resetCamera() {
		// World origin is placed at screen centre; for example, an 800x600 screen at zoom 0.5
		// gives camPoint (-800, -600).
		this.camPoint.x = (float) (-(Gdx.graphics.getWidth() / 2) / zoom);
		this.camPoint.y = (float) (-(Gdx.graphics.getHeight() / 2) / zoom);
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	public void adjustZoom(double delta) {
		// The mouse y is flipped from top-origin input to bottom-origin before the world point
		// under the cursor is recorded.
		final Vector2 lastMouseLoc = this.screenCoords2Vector2f(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
		// For example, delta 0.1 at zoom 0.5 gives 0.55, and the result is then clamped to the
		// range 0.1 to 10.
		this.zoom *= 1 + delta;
		if (this.zoom > 10) {
			this.zoom = 10;
		} else if (this.zoom < 0.1) {
			this.zoom = 0.1;
		}
		final Vector2 newMouseLoc = this.screenCoords2Vector2f(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
		// Shifting camPoint by how far the recorded point moved keeps it under the cursor after
		// the zoom change.
		this.camPoint.sub(newMouseLoc.sub(lastMouseLoc));
	}

	public void translateScreen(Vector2 delta) {
		// Scroll the background
		background.processSlide(new Vector2().sub(delta), getZoom());
		// The camera moves opposite to delta, so the world and the background both shift in
		// delta's direction.
		getCamPoint().sub(delta);
	}

	public World getWorld() {
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public EditorUI getUi() {
		return ui;
	}

	public void setUi(EditorUI ui) {
		this.ui = ui;
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void dispose() {
		
	}

}
