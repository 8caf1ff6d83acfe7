/*
 * Builds a GameSpriteFrame from sprite XML by reacting to XmlReader element events. open keeps a
 * stack of element names: shape elements start a new point list, point elements start a new point,
 * and any other element except sprite and objs becomes the flag that text uses to fill in x, y,
 * colorIndex or name. close pops the stack, appends each finished point to the list, turns a
 * finished shape element into a shape added to the sprite, and calls flipLayers when sprite
 * closes. Parser state carries over between parses, and each sprite element starts a new frame.
 */
package com.normerel.spacewar.sprites.renderers;

import com.badlogic.gdx.utils.XmlReader;
import com.normerel.collections.ArrayList;
import com.normerel.collections.List;
import com.normerel.spacewar.sprites.ColoredShape;
import com.normerel.spacewar.sprites.GameSpriteFrame;
import com.normerel.spacewar.sprites.SpriteLine;
import com.normerel.spacewar.sprites.SpriteOval;
import com.normerel.spacewar.sprites.SpritePoint;
import com.normerel.spacewar.sprites.SpritePolygon;
import com.normerel.spacewar.sprites.SpritePolyline;
import com.normerel.spacewar.sprites.SpriteRectangle;

import java.util.LinkedList;

public class GDXXmlSpriteLoader extends XmlReader {
	private GameSpriteFrame sprite;
	private List<SpritePoint> points;
	private SpritePoint currentPoint;
	private int currentColorIndex;
	private String currentFlag;
	private String currentShape;
	private final LinkedList<String> openStack = new LinkedList<String>();
	public GDXXmlSpriteLoader() {
		// Default ctor
	}

	public GameSpriteFrame getSprite() {
		return sprite;
	}

	@Override
	protected void attribute(String name, String value) {

	}

	@Override
	protected void open(String name) {
		this.openStack.addLast(name);
		if(name.equals("oval") || name.equals("line") || name.equals("polyline") || name.equals("poly") || name.equals("rect")) {
			this.points = new ArrayList<SpritePoint>();
			currentShape = name;
		} else if(name.equals("point") || name.equals("spritePoint") || name.equals("a") || name.equals("b")) {
			this.currentPoint = new SpritePoint();
		} else if(name.equals("objs")) {
			// shape container, nothing to track
		} else {
			if(name.equals("sprite")) {
				this.sprite = new GameSpriteFrame(new ArrayList<ColoredShape>());
			} else {
				// Elements such as x, y, colorIndex and name become the flag that tells text which
				// field the next text belongs to.
				this.currentFlag = name;
			}
		}
	}

	@Override
	protected String entity(String name) {
		// Entities are logged and expand to an empty string.
		System.out.println("entity("+name+")");
		return "";
	}

	@Override
	protected void text(String text) {
		if(currentFlag.equals("x")) {
			currentPoint.x = Integer.parseInt(text);
		} else if(currentFlag.equals("y")) {
			currentPoint.y = Integer.parseInt(text);
		} else if(currentFlag.equals("colorIndex")) {
			currentColorIndex = Integer.parseInt(text);
		} else if(currentFlag.equals("name")) {
			sprite.setName(text);
		}
	}

	@Override
	protected void close() {
		// The stack tells which element just closed, since XmlReader passes no name to close.
		String nodeClosed = this.openStack.removeLast();
		if(currentShape == null) {
			// not in a shape yet
		} else {
			ColoredShape shape = null;
			if(nodeClosed.equals("oval")) {
				// Ovals and rectangles take the first four collected points, lines the first two.
				shape = new SpriteOval(points.get(0), points.get(1), points.get(2), points.get(3), currentColorIndex);
			} else if(nodeClosed.equals("line")) {
				shape = new SpriteLine(points.get(0), points.get(1), currentColorIndex);
			} else if(nodeClosed.equals("polyline")) {
				// The polyline keeps the list object itself; it is not shared with later shapes
				// because open allocates a new list for each shape.
				shape = new SpritePolyline(points, currentColorIndex);
			} else if(nodeClosed.equals("poly")) {
				shape = new SpritePolygon(points.toArray(new SpritePoint[points.size()]), currentColorIndex);
			} else if(nodeClosed.equals("rect")) {
				shape = new SpriteRectangle(points.get(0), points.get(1), points.get(2), points.get(3), currentColorIndex);
			} else if(nodeClosed.equals("point") || nodeClosed.equals("spritePoint") || nodeClosed.equals("a") || nodeClosed.equals("b")) {
				if(currentPoint != null) {
					this.points.add(currentPoint);
					currentPoint = null;
				}
				return;
			} else {
				if(nodeClosed.equals("sprite")) {
					sprite.flipLayers();
				}
				return;
			}
			shape.setColorIndex(currentColorIndex);
			sprite.add(shape);
		}
	}
}
