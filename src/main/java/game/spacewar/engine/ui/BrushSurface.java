/*
 * Editor brush that stamps surfaces. Each drawItem call adds a shallow copy of the template, moved
 * to the given point, to the editor's world, and the brush reports the template's color.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import game.spacewar.engine.PWEditorGameState;
import game.spacewar.engine.world.SpaceSurface;

import java.awt.geom.Point2D;

public class BrushSurface implements EditorBrush {

	SpaceSurface item;
	
	public BrushSurface(SpaceSurface item) {
		this.item = item;
	}
	@Override
	public void drawItem(PWEditorGameState editor, Vector2 point) {
		
		SpaceSurface turf = item.shallowClone();
		turf.setPoint(new Point2D.Double(point.x, point.y));
		editor.getWorld().add(turf);
		
	}
	@Override
	public Color getColor() {
		return item.getColor();
	}

}
