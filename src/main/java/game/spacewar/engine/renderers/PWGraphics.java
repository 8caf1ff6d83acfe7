package game.spacewar.engine.renderers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;

import game.spacewar.engine.annotations.NotThreadSafe;

/**
 * Wraps one ShapeRenderer and one SpriteBatch and keeps their transforms in step. Every draw call
 * begins and ends its own batch. Calling one while either is already begun makes libGDX throw
 * IllegalStateException.
 */
public final class PWGraphics {

	private final ShapeRenderer shapeRenderer;
	private final SpriteBatch spriteBatch;
	private final GlyphLayout glyphLayout;
	private final Matrix4 shapeBaseTransform;
	private final Matrix4 spriteBaseTransform;
	private BitmapFont font;

	public PWGraphics(final SpriteBatch spriteBatch, final BitmapFont font) {
		this.shapeRenderer = new ShapeRenderer();
		this.spriteBatch = spriteBatch;
		this.font = font;
		this.glyphLayout = new GlyphLayout();
		// Copies taken at construction are what resetTransform restores, so transforms set before
		// this point count as the base.
		this.shapeBaseTransform = this.shapeRenderer.getTransformMatrix().cpy();
		this.spriteBaseTransform = this.spriteBatch.getTransformMatrix().cpy();
	}

	public ShapeRenderer getShapeRenderer() {
		return this.shapeRenderer;
	}

	public SpriteBatch getSpriteBatch() {
		return this.spriteBatch;
	}

	/**
	 * This also disposes the SpriteBatch passed to the constructor, so the caller must not use it
	 * afterwards.
	 */
	public void dispose() {
		this.spriteBatch.dispose();
		this.shapeRenderer.dispose();
	}

	public BitmapFont getFont() {
		return font;
	}
	
	public static BitmapFont loadDefaultFont() {
		return new BitmapFont(Gdx.files.internal("fnt/FranklingGothicMedCond12.fnt"),
				Gdx.files.internal("fnt/FranklingGothicMedCond12.png"), false);
	}

	/**
	 * Retrieves the current text's width in pixels of {@code text} assuming that it
	 * uses {@code font}.
	 * 
	 * @param font the font used.
	 * @param text the text to get bounds for.
	 * @return The width of the text in pixels.
	 */
	@NotThreadSafe
	public float getTextWidth(final BitmapFont font, final String text) {
		// The shared GlyphLayout is overwritten on each call, which is why these methods are not
		// thread-safe.
		this.glyphLayout.setText(font, text);
		return this.glyphLayout.width;
	}

	/**
	 *
	 * Retrieves the current text's height in pixels of <code>text</code> assuming
	 * that it uses <code>font</code>.
	 *
	 * @param font the font used.
	 * @param text the text to get bounds for.
	 * @return The height of the text in pixels.
	 */
	@NotThreadSafe
	public float getTextHeight(final BitmapFont font, final String text) {
		this.glyphLayout.setText(font, text);
		return this.glyphLayout.height;
	}

	public void setFont(final BitmapFont font) {
		this.font = font;
	}

	public void scale(final float x, final float y) {
		this.shapeRenderer.getTransformMatrix().scale(x, y, 1);
		this.spriteBatch.getTransformMatrix().scale(x, y, 1);
		// Only the shape renderer needs this. SpriteBatch re-applies its transform in begin(),
		// which every draw here calls.
		this.shapeRenderer.updateMatrices();
	}

	public void translate(final float x, final float y) {
		this.shapeRenderer.getTransformMatrix().translate(x, y, 0);
		this.spriteBatch.getTransformMatrix().translate(x, y, 0);
		this.shapeRenderer.updateMatrices();
	}

	public void rotate(final float x, final float y, final float degrees) {
		// This rotates about (x, y) by moving the pivot to the origin, rotating around z, and
		// moving back. For example, rotate(10, 0, 90) sends (20, 0) to (10, 10).
		this.shapeRenderer.getTransformMatrix().translate(x, y, 0);
		// Matrix4.rotate takes the angle in degrees
		final float degrees2 = degrees;
		this.shapeRenderer.getTransformMatrix().rotate(0, 0, 1, degrees2);
		this.shapeRenderer.getTransformMatrix().translate(-x, -y, 0);

		this.spriteBatch.getTransformMatrix().translate(x, y, 0);
		this.spriteBatch.getTransformMatrix().rotate(0, 0, 1, degrees2);
		this.spriteBatch.getTransformMatrix().translate(-x, -y, 0);
		this.shapeRenderer.updateMatrices();
	}

	public void resetTransform() {
		this.shapeRenderer.setTransformMatrix(this.shapeBaseTransform);
		this.spriteBatch.setTransformMatrix(this.spriteBaseTransform);
		this.shapeRenderer.updateMatrices();
	}

	public enum CoordinateSystem {
		SCREENSPACE, WORLDSPACE;
	}

	/**
	 *
	 * Draws a portion of a texture stretched between the given screen positions.
	 *
	 * @param texture the texture to render.
	 * @param x1      the x position for the left edge of the image.
	 * @param y1      the y position of one horizontal edge of the image.
	 * @param x2      the x position for the right edge of the image.
	 * @param y2      the y position of the opposite horizontal edge of the image.
	 * @param u1      the x position on the source texture to start the portion to
	 *                render at.
	 * @param v1      the y position on the source texture to start the portion to
	 *                render at.
	 * @param u2      the width of the portion on the source texture.
	 * @param v2      the height of the portion on the source texture.
	 */
	public void drawImage(final Texture texture, final float x1, final float y1, final float x2, final float y2,
			final int u1, final int v1, final int u2, final int v2) {
		drawImage(texture, x1, y1, x2, y2, u1, v1, u2, v2, Color.WHITE);
	}

	/**
	 *
	 * Draws a portion of a texture stretched between the given screen positions
	 * with a color filter.
	 *
	 * @param texture     the texture to render.
	 * @param x1          the x position for the left edge of the image.
	 * @param y1          the y position of one horizontal edge of the image.
	 * @param x2          the x position for the right edge of the image.
	 * @param y2          the y position of the opposite horizontal edge of the
	 *                    image.
	 * @param u1          the x position on the source texture to start the portion
	 *                    to render at.
	 * @param v1          the y position on the source texture to start the portion
	 *                    to render at.
	 * @param u2          the width of the portion on the source texture.
	 * @param v2          the height of the portion on the source texture.
	 * @param filterColor the color to use to filter the image being drawn, mixing
	 *                    it with the image's present colors. Use white for basic
	 *                    rendering.
	 */
	public void drawImage(final Texture texture, final float x1, final float y1, final float x2, final float y2,
			final int u1, final int v1, final int u2, final int v2, final Color filterColor) {
		this.spriteBatch.setColor(filterColor);
		this.spriteBatch.begin();
		// The lower of y1 and y2 becomes the origin with a positive height. For example, y1 = 50
		// and y2 = 10 draws from y = 10 with height 40. The width is taken as x2 - x1 unchanged.
		this.spriteBatch.draw(texture, x1, Math.min(y1, y2), x2 - x1, Math.abs(y2 - y1), u1, v1, u2, v2, false, false);
		this.spriteBatch.end();
	}

	/**
	 *
	 * Draws a whole texture stretched between the given screen positions with a
	 * color filter.
	 *
	 * @param texture     the texture to render.
	 * @param x1          the x position for the left edge of the image.
	 * @param y1          the y position of one horizontal edge of the image.
	 * @param x2          the x position for the right edge of the image.
	 * @param y2          the y position of the opposite horizontal edge of the
	 *                    image.
	 * @param filterColor the color to use to filter the image being drawn, mixing
	 *                    it with the image's present colors. Use white for basic
	 *                    rendering.
	 */
	public void drawImage(final Texture texture, final float x1, final float y1, final float x2, final float y2,
			final Color filterColor) {
		drawImage(texture, x1, y1, x2, y2, 0, 0, texture.getWidth(), texture.getHeight(), filterColor);
	}

	public void drawImage(final Texture texture, final int x, final int y, final Color filterColor) {
		this.spriteBatch.setColor(filterColor);
		this.spriteBatch.begin();
		// Drawn at the texture's own pixel size.
		this.spriteBatch.draw(texture, x, y);
		this.spriteBatch.end();
	}

	public void drawImage(final TextureRegion texture, final float x1, final float y1, final float x2, final float y2) {
		drawImage(texture, x1, y1, x2, y2, Color.WHITE);
	}

	public void drawImage(final TextureRegion texture, final float x, final float y, final Color filterColor) {
		this.spriteBatch.setColor(filterColor);
		this.spriteBatch.begin();
		this.spriteBatch.draw(texture, x, y);
		this.spriteBatch.end();
	}

	public void drawImage(final TextureRegion texture, final float x1, final float y1) {
		drawImage(texture, x1, y1, Color.WHITE);
	}

	public void drawImage(final TextureRegion image, final float x1, final float y1, final float x2, final float y2,
			final Color filterColor) {
		this.spriteBatch.setColor(filterColor);
		this.spriteBatch.begin();
		this.spriteBatch.draw(image, x1, Math.min(y1, y2), x2 - x1, Math.abs(y2 - y1));
		this.spriteBatch.end();
	}

	public void drawString(final String text, final float x, final float y) {
		this.spriteBatch.begin();
		this.font.draw(this.spriteBatch, text, x, y);
		this.spriteBatch.end();
	}

	public float getTextWidth(final String text) {
		return getTextWidth(this.font, text);
	}

	public float getTextHeight(final String text) {
		return getTextHeight(this.font, text);
	}

	public void setLineWidth(final int width) {
		// This changes global GL state and affects every later line drawn, not just this
		// instance's.
		Gdx.gl.glLineWidth(width);
	}

	/**
	 *
	 * Draws a circle centered at (x,y) with the specified diameter
	 *
	 * @param centerX the x-coordinate of the circle's center
	 * @param centerY the y-coordinate of the circle's center
	 * @param radius  the circle's diameter
	 */
	public void drawCircle(final float centerX, final float centerY, final float radius) {
		// The value passed in is treated as a diameter. For example, 40 draws a circle of radius
		// 20.
		this.shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		this.shapeRenderer.circle(centerX, centerY, radius / 2);
		this.shapeRenderer.end();
	}

	/**
	 * Also halved, like drawCircle. The argument is a diameter.
	 */
	public void fillCircle(final float centerX, final float centerY, final float radius) {
		this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		this.shapeRenderer.circle(centerX, centerY, radius / 2);
		this.shapeRenderer.end();
	}

	/**
	 *
	 * Draws the outline of the given rectangle
	 *
	 * @param errorBox the rectangle to outline
	 */
	public void draw(final Rectangle errorBox) {
		this.shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		this.shapeRenderer.rect(errorBox.x, errorBox.y, errorBox.width, errorBox.height);
		this.shapeRenderer.end();
	}

	/**
	 *
	 * Fills a rectangle with a corner at (x,y) and the specified width and height
	 *
	 * @param x      the x-coordinate of the corner
	 * @param y      the y-coordinate of the corner
	 * @param width  the rectangle's width
	 * @param height the rectangle's height
	 */
	public void fillRect(final float x, final float y, final float width, final float height) {
		this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		this.shapeRenderer.rect(x, y, width, height);
		this.shapeRenderer.end();
	}

	public void drawRect(final float x, final float y, final float width, final float height) {
		this.shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		this.shapeRenderer.rect(x, y, width, height);
		this.shapeRenderer.end();
	}

	public void fill(final Rectangle rect) {
		this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		this.shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
		this.shapeRenderer.end();
	}

	public void drawLine(final float x1, final float y1, final float x2, final float y2) {
		this.shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		this.shapeRenderer.line(x1, y1, x2, y2);
		this.shapeRenderer.end();
	}

	/**
	 * An arc built from vertex pairs, drawn always in opaque white rather than the renderer's
	 * current color. It writes straight to the immediate renderer without beginning or checking a
	 * shape type.
	 */
	private final class ArcFixShapeRenderer extends ShapeRenderer {

		private final ImmediateModeRenderer renderer;
		private final Color color;

		public ArcFixShapeRenderer() {
			super();
			this.color = new Color(1, 1, 1, 1);
			this.renderer = super.getRenderer();
		}

		@Override
		public void arc(final float x, final float y, final float radius, final float start, final float degrees) {
			// Segments grow with the cube root of the radius and the swept fraction. For example,
			// radius 8 over 180 degrees gives 6 × 2 × 0.5 = 6 segments. Radius 1 over 45 degrees
			// gives 0.75, which truncates to 0 and throws.
			int segments = (int) (6 * (float) Math.cbrt(radius) * (degrees / 360.0f));
			if (segments <= 0)
				throw new IllegalArgumentException("segments must be > 0.");
			float colorBits = this.color.toFloatBits();
			// Angle per segment in radians. Six segments over 180 degrees give π/6.
			float theta = (2 * MathUtils.PI * (degrees / 360.0f)) / segments;
			float cos = MathUtils.cos(theta);
			float sin = MathUtils.sin(theta);
			// start is in degrees and is converted to radians for the first point.
			float cx = radius * MathUtils.cos(start * (MathUtils.PI / 180.0f));
			float cy = radius * MathUtils.sin(start * (MathUtils.PI / 180.0f));

			for (int i = 0; i < segments; i++) {
				this.renderer.color(colorBits);
				this.renderer.vertex(x + cx, y + cy, 0);
				float temp = cx;
				// Each step rotates the offset by theta, so only one sine and one cosine are
				// computed per arc.
				cx = (cos * cx) - (sin * cy);
				cy = (sin * temp) + (cos * cy);
				this.renderer.color(colorBits);
				// The two vertices form one line segment, from the previous point to the rotated
				// one.
				this.renderer.vertex(x + cx, y + cy, 0);
			}
		}

	}
}
