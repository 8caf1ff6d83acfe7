/*
 * Draws vector sprite frames with a libGDX ShapeRenderer, either onto whatever target is bound or
 * into offscreen frame buffers that become textures. draw and drawOutline set the renderer's
 * transform so the sprite's bounds fill a size-by-size square, then pass the frame to an inner
 * adapter that turns each shape kind into ShapeRenderer calls. The shared palette supplies player
 * and planet colours, so setPlayerColor and setPlanetColor must be called before rendering.
 * BatchBuilder packs many sprites into 1024x1024 buffers row by row, and its finish call unbinds
 * the last buffer.
 */
package com.normerel.spacewar.sprites.renderers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Matrix4;
import com.normerel.spacewar.sprites.ColorPalette;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.Rectangle;
import com.normerel.spacewar.sprites.SpriteLine;
import com.normerel.spacewar.sprites.SpriteOval;
import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.sprites.SpritePolygon;
import com.normerel.spacewar.sprites.SpritePolyline;
import com.normerel.spacewar.sprites.SpriteRectangle;
import com.normerel.spacewar.sprites.SpriteShapeRenderer;

import game.spacewar.engine.ResourceManagement;

public class GDXSpriteShapeRenderer {
	/**
	 * One adapter serves every call; draw and drawOutline reassign its target renderer and outline
	 * flag each time before the sprite is drawn.
	 */
	private final LibGDXAdapterShapeRenderer adapter;
	/**
	 * Palette state persists between calls, so a sprite is drawn with whichever player and planet
	 * colours were set last.
	 */
	private final ColorPalette palette;
	/**
	 * Shared renderer used by BatchBuilder, whose newBuffer sets its projection to the buffer's
	 * pixel grid.
	 */
	final ShapeRenderer renderer = new ShapeRenderer();
	
	public GDXSpriteShapeRenderer() {
		adapter = new LibGDXAdapterShapeRenderer(null);
		palette = new ColorPalette(ColorPalette.DEFAULT_PLANET_COLOR, ColorPalette.DEFAULT_PLAYER_COLOR);
	}
	
	/**
	 * Transforms apply to points in reverse order: subtract the bounds origin, scale, then move to
	 * (x, y). With bounds at (10, 20) sized 40x20, size 64 and (x, y) = (100, 50), point (10, 20)
	 * lands at (100, 50) and point (50, 40) lands at (164, 114).
	 */
	public void draw(GameSpriteFrame sprite, ShapeRenderer renderer, int x, int y, int size) {
		Rectangle bounds = sprite.getBounds();
		renderer.identity();
		renderer.translate(x, y, 0);
		renderer.scale(size / (float) bounds.width, size / (float) bounds.height, 1);
		renderer.translate(-bounds.x, -bounds.y, 0);
		adapter.setShapeRenderer(renderer);
		adapter.setOutlineMode(false);
		sprite.draw(palette, adapter);
	}
	
	/**
	 * Same mapping as draw, but every shape is drawn as lines in the given colour, because the
	 * adapter ignores palette colours in outline mode.
	 */
	public void drawOutline(GameSpriteFrame sprite, ShapeRenderer renderer, Color color, int x, int y, int size) {
		Rectangle bounds = sprite.getBounds();
		renderer.identity();
		renderer.translate(x, y, 0);
		renderer.scale(size / (float) bounds.width, size / (float) bounds.height, 1);
		renderer.translate(-bounds.x, -bounds.y, 0);
		renderer.setColor(color);
		// Line width is global GL state, so it also affects later line drawing elsewhere.
		Gdx.graphics.getGL20().glLineWidth(3);
		adapter.setShapeRenderer(renderer);
		adapter.setOutlineMode(true);
		sprite.draw(palette, adapter);
	}
	
	/**
	 * Returns the colour texture of a size-by-size buffer cleared to transparent; the texture
	 * belongs to that buffer, whose disposal is left to the dispose handler.
	 */
	public Texture toTexture(final GameSpriteFrame sprite, final int size) {
		final FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, size, size, false);
		frameBuffer.bind();
		
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		ResourceManagement.getDisposeHandler().register(frameBuffer);
		
		final ShapeRenderer renderer = new ShapeRenderer();
		
		draw(sprite, renderer, 0, 0, size);
		// The temporary ShapeRenderer is disposed right after drawing, while the frame buffer
		// stays alive for the returned texture.
		renderer.dispose();
		
		frameBuffer.end();
		
		return frameBuffer.getColorBufferTexture();
	}
	
	public BatchBuilder createBatchBuilder(final boolean isOutline, final int padding) {
		return new BatchBuilder(isOutline, padding);
	}
	
	public final class BatchBuilder {
		private FrameBuffer frameBuffer;
		/**
		 * Bottom edge of the lowest sprite placed in the current buffer; the next row starts one
		 * padding below it.
		 */
		int deepestY = 0;
		int currentY = 0;
		int currentX = 0;
		int padding;
		private final boolean isOutline;
		public BatchBuilder(final boolean isOutline, final int padding) {
			this.isOutline = isOutline;
			this.padding = padding;
			newBuffer();
		}
		
		/**
		 * Setting the viewport and an orthographic projection to the buffer's size makes draw
		 * coordinates equal buffer pixels.
		 */
		private void newBuffer() {
			frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 1024, 1024, false);
			ResourceManagement.getDisposeHandler().register(frameBuffer);
			frameBuffer.bind();
			Gdx.gl.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
			renderer.setProjectionMatrix(new Matrix4().setToOrtho2D(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight()));
			Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		}
		
		/**
		 * With size 200 and padding 5, sprites go at x = 0, 205, 410, 615 and 820; the next would
		 * need 1225 > 1024, so the row moves to y = 205. After five such rows, y = 1025 overflows
		 * and a fresh buffer starts at (0, 0).
		 */
		public TextureRegion buildSprite(GameSpriteFrame sprite, int size) {
			if((currentX + size) > frameBuffer.getWidth()) {
				currentY = deepestY + padding;
				currentX = 0;
				if((currentY + size) > frameBuffer.getHeight()) {
					currentY = 0;
					deepestY = 0;
					// The full buffer is unbound but not disposed, so regions already handed out
					// keep pointing at its texture.
					frameBuffer.end();
					newBuffer();
				}
			}
			if(isOutline) {
				drawOutline(sprite, renderer, Color.WHITE, currentX, currentY, size);
			} else {
				draw(sprite, renderer, currentX, currentY, size);
			}
			// The region covers exactly the square just drawn in the current buffer's texture.
			TextureRegion textureRegion = new TextureRegion(frameBuffer.getColorBufferTexture(), currentX, currentY, size, size);
			currentX += size + padding;
			deepestY = Math.max(deepestY, currentY + size);
			return textureRegion;
		}
		
		public void finish() {
			frameBuffer.end();
		}
	}
	
	public Texture toOutlineTexture(final GameSpriteFrame sprite, final int size) {
		final FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, size, size, false);
		frameBuffer.bind();
		
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		ResourceManagement.getDisposeHandler().register(frameBuffer);
		
		final ShapeRenderer renderer = new ShapeRenderer();
		
		drawOutline(sprite, renderer, Color.WHITE, 0, 0, size);
		renderer.dispose();
		
		frameBuffer.end();
		
		return frameBuffer.getColorBufferTexture();
	}

	public void setPlayerColor(final Color color) {
		palette.setPlayerColor(new com.normerel.spacewar.util.Color(color.r, color.g, color.b, color.a));
	}

	public void setPlayerColor(com.normerel.spacewar.util.Color color) {
		palette.setPlayerColor(color);
	}

	public void setPlanetColor(final Color color) {
		palette.setPlanetColor(new com.normerel.spacewar.util.Color(color.r, color.g, color.b, color.a));
	}

	public void setPlanetColor(com.normerel.spacewar.util.Color color) {
		palette.setPlanetColor(color);
	}
	/**
	 * Turns sprite shapes into ShapeRenderer calls. Each draw opens and closes its own begin/end
	 * pair, so shapes are flushed in the order the sprite sends them.
	 */
	private static class LibGDXAdapterShapeRenderer implements SpriteShapeRenderer {
		private ShapeRenderer shapeRenderer;
		private boolean outlineMode = false;
		public LibGDXAdapterShapeRenderer(final ShapeRenderer shapeRenderer) {
			this.shapeRenderer = shapeRenderer;
		}
		public void setShapeRenderer(final ShapeRenderer renderer) {
			this.shapeRenderer = renderer;
		}
		@Override
		public void draw(SpriteLine line) {
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.line(line.a.x, line.a.y, line.b.x, line.b.y);
			shapeRenderer.end();
		}
		@Override
		public void draw(SpriteOval oval) {
			shapeRenderer.begin(outlineMode ? ShapeRenderer.ShapeType.Line : ShapeRenderer.ShapeType.Filled);
			final SpritePoint[] points = oval.getPoints();
			// Left edge is points[1].x, bottom is points[0].y; width and height are taken from
			// points[2].x and points[3].y.
			shapeRenderer.ellipse(points[1].x, points[0].y, points[2].x - points[1].x, points[3].y - points[0].y);
			shapeRenderer.end();
		}
		@Override
		public void draw(SpritePolygon poly) {
			shapeRenderer.begin(outlineMode ? ShapeRenderer.ShapeType.Line : ShapeRenderer.ShapeType.Filled);
			final SpritePoint[] pts = poly.getPoints();
			// Fewer than three points draw nothing, but begin and end still stay paired.
			if(pts.length >= 3) {
				int memoryChunkIndex = 0;
				final float[] polygonMemoryChunk = new float[pts.length*2];
				for(int i = 0; i < pts.length; i++) {
					polygonMemoryChunk[memoryChunkIndex++] = pts[i].x;
					polygonMemoryChunk[memoryChunkIndex++] = pts[i].y;
				}
				if(outlineMode) {
					shapeRenderer.polygon(polygonMemoryChunk);
				} else {
					// Filled polygons are split into triangles by ear clipping; the returned
					// indices refer to positions in pts, so each triangle reads its corners back
					// from that array.
					final EarClippingTriangulator triangulator = new EarClippingTriangulator();
					final short[] items = triangulator.computeTriangles(polygonMemoryChunk).items;
					for(int i = 0; i < (items.length-2); i+=3) {
						shapeRenderer.triangle(pts[items[i]].x, pts[items[i]].y, pts[items[i+1]].x, pts[items[i+1]].y, pts[items[i+2]].x, pts[items[i+2]].y);
					}
				}
			}
			shapeRenderer.end();
		}
		@Override
		public void draw(SpriteRectangle rect) {
			shapeRenderer.begin(outlineMode ? ShapeRenderer.ShapeType.Line : ShapeRenderer.ShapeType.Filled);
			final SpritePoint[] points = rect.getPoints();
			// points[0] and points[3] act as opposite corners of the rectangle.
			shapeRenderer.rect(points[0].x, points[0].y, points[3].x - points[0].x, points[3].y - points[0].y);
			shapeRenderer.end();
		}
		@Override
		public void draw(SpritePoint point) {
			// single points are not rendered
		}
		public boolean isOutlineMode() {
			return outlineMode;
		}
		public void setOutlineMode(final boolean outlineMode) {
			this.outlineMode = outlineMode;
		}
		@Override
		public void setColor(com.normerel.spacewar.util.Color color) {
			// In outline mode the colour set by drawOutline is kept, so palette colours never
			// reach the outlines.
			if(!outlineMode) {
				shapeRenderer.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
			}
		}
		@Override
		public void draw(SpritePolyline line) {
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			final SpritePoint[] points = line.getPoints();
			final float[] vertices = new float[points.length*2];
			
			for(int i = 0; i < points.length; i++) {
				vertices[i*2]   = points[i].x;
				vertices[i*2+1] = points[i].y;
			}
			
			shapeRenderer.polyline(vertices);
			shapeRenderer.end();
		}
	}
}
