/*
 * Unit tests for the sprite model, editor actions and both XML loaders, run through JUnit. Each
 * test builds shapes or frames, applies one operation and checks coordinates, order or colour
 * indices as text via a shared point-formatting helper.
 */
package com.normerel.spacewar.sprites;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.normerel.collections.Lists;
import com.normerel.spacewar.sprites.renderers.GDXXmlSpriteLoader;
import com.normerel.spacewar.sprites.renderers.XStreamSpriteLoader;
import com.normerel.spacewar.util.Vector2Impl;

import game.spacewar.spriteworkshop.frame.actions.FlipHorizonalFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SetShadeFrameEditorAction;
import game.spacewar.spriteworkshop.frame.actions.SetTintFrameEditorAction;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SpritesTest {
	/**
	 * Joins each point as "x,y" with a space between; trim removes the trailing space, so a line
	 * from (1,2) to (3,4) gives "1,2 3,4".
	 */
	private static String points(final ColoredShape shape) {
		final StringBuilder out = new StringBuilder();
		for (final SpritePoint point : shape.getPoints()) {
			out.append(point.x).append(',').append(point.y).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	void boundsUniteAndLeaveTheFarEdgesOut() {
		// The union spans from the smallest corner to the largest far edge: x 0 to 25 gives width
		// 25, y -5 to 10 gives height 15.
		final Rectangle union = new Rectangle(0, 0, 10, 10).add(new Rectangle(20, -5, 5, 5));
		assertEquals(Arrays.asList(0, -5, 25, 15), Arrays.asList(union.x, union.y, union.width, union.height));
		assertTrue(union.contains(0, -5));
		// The right edge at x 0+25 is outside, so containment is half-open; the centre x is 0+25/2
		// = 12.5.
		assertFalse(union.contains(25, 0));
		assertEquals(12.5, union.getCenter().getX());
		final Rectangle empty = new GameSpriteFrame("empty").getBounds();
		// A frame with no shapes still reports bounds of positive size.
		assertTrue((empty.width > 0) && (empty.height > 0));
	}

	@Test
	void shapesFlipScaleAndRotateAroundTheirCentre() {
		final SpriteRectangle rect = new SpriteRectangle(new Rectangle(0, 0, 10, 4), 0);
		final SpriteLine line = new SpriteLine(new SpritePoint(20, 0), new SpritePoint(30, 4), 0);
		// The flip mirrors across the whole selection's span, x 0 to 30, so x becomes 30-x: the
		// rectangle's 0..10 maps to 20..30, and the line's 20 and 30 swap to 10 and 0.
		new FlipHorizonalFrameEditorAction(Lists.newList(rect, line)).redo(null, null);
		assertEquals("20,0 30,0 20,4 30,4", points(rect));
		assertEquals("10,0 0,4", points(line));
		// Scaling about (20,0) by 2 in x only moves x=30 to 20+2*10 = 40 and leaves y alone.
		rect.scale(new Vector2Impl(20, 0), 2, 1);
		assertEquals("20,0 40,0 20,4 40,4", points(rect));
		final SpriteLine spoke = new SpriteLine(new SpritePoint(10, 0), new SpritePoint(), 0);
		spoke.rotate(new Vector2Impl(0, 0), (float) (Math.PI / 4));
		// Rotating (10,0) by 45 degrees gives about (7.07,7.07); the stored coordinates come out
		// as whole numbers, so it reads 7,7.
		assertEquals("7,7 0,0", points(spoke));
		final SpritePolygon triangle = new SpritePolygon(
				new SpritePoint[] { new SpritePoint(0, 0), new SpritePoint(10, 0), new SpritePoint(0, 10) }, 0);
		assertTrue(triangle.contains(2, 2));
		triangle.scale(new Vector2Impl(0, 0), 2, 1);
		// After doubling x the vertices are (0,0),(20,0),(0,10); (15,2) gives 15/20+2/10 = 0.95,
		// under 1, so it lies inside.
		assertTrue(triangle.contains(15, 2));
	}

	@Test
	void addPutsShapesOnTopAndFlipLayersReverses() {
		final GameSpriteFrame frame = new GameSpriteFrame("layers");
		final SpriteLine first = new SpriteLine(new SpritePoint(), new SpritePoint(), 0);
		final SpriteLine second = new SpriteLine(new SpritePoint(), new SpritePoint(), 0);
		frame.add(first);
		frame.add(second);
		// Each add inserts at index 0, so the newest shape is first in the list.
		assertSame(second, frame.getObjs().get(0));
		frame.flipLayers();
		assertSame(first, frame.getObjs().get(0));
	}

	@Test
	void tintKeepsTheShadeAndShadeKeepsTheTint() {
		final SpriteLine line = new SpriteLine(new SpritePoint(), new SpritePoint(), 7);
		new SetTintFrameEditorAction(Lists.newList(line), SetTintFrameEditorAction.Tint.METAL).redo(null, null);
		// The tint changes index 7 to 1, and the shade then moves 1 to 2; undo restores the index
		// from before the redo.
		assertEquals(1, line.getColorIndex());
		final SetShadeFrameEditorAction shade = new SetShadeFrameEditorAction(Lists.newList(line),
				SetShadeFrameEditorAction.Shade.LIGHT);
		shade.redo(null, null);
		assertEquals(2, line.getColorIndex());
		shade.undo(null, null);
		assertEquals(1, line.getColorIndex());
	}

	@Test
	void bothLoadersReadTheShippedSpriteAndADrawnPolylineAlike() throws Exception {
		// The path is relative to the working directory, so the test must run from the project
		// root.
		final File file = new File("sprites/Minerals.pw-sprite");
		final GameSpriteFrame byXStream = XStreamSpriteLoader.loadFrom(file);
		final GDXXmlSpriteLoader gdxLoader = new GDXXmlSpriteLoader();
		gdxLoader.parse(new FileHandle(file));
		final GameSpriteFrame byGdx = gdxLoader.getSprite();
		assertEquals("Minerals", byGdx.getName());
		assertEquals(3, byGdx.getObjs().size());
		for (int i = 0; i < 3; i++) {
			assertEquals(points(byXStream.getObjs().get(i)), points(byGdx.getObjs().get(i)));
			assertEquals(byXStream.getObjs().get(i).getColorIndex(), byGdx.getObjs().get(i).getColorIndex());
		}
		// Adding a class attribute to the objs element must not change the re-serialised text, so
		// the XStream loader accepts it.
		assertEquals(XStreamSpriteLoader.asReadable(byXStream), XStreamSpriteLoader.asReadable(
				XStreamSpriteLoader.loadFrom(XStreamSpriteLoader.asReadable(byXStream).replace("<objs>",
						"<objs class=\"com.normerel.spacewar.collections.ArrayList\">"))));
		final GameSpriteFrame drawn = new GameSpriteFrame("drawn");
		drawn.add(new SpritePolyline(Lists.newList(new SpritePoint(1, 2), new SpritePoint(3, 4), new SpritePoint(5, 6)), 3));
		// The same loader instance parses XML text here, and getSprite returns the frame from this
		// latest parse.
		gdxLoader.parse(XStreamSpriteLoader.asReadable(drawn));
		assertEquals("1,2 3,4 5,6", points(gdxLoader.getSprite().getObjs().get(0)));
	}
}
