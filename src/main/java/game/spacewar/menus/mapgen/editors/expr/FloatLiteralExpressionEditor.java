/*
 * Expression editor for a fixed float value, entered in a spinner that createEditors exposes and
 * createExpression reads.
 */
package game.spacewar.menus.mapgen.editors.expr;

import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.expressions.FloatLiteralExpression;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class FloatLiteralExpressionEditor implements ExpressionEditor<Float> {
	private final JSpinner spinner = new JSpinner(
			new SpinnerNumberModel(0.0, -Float.MAX_VALUE, Float.MAX_VALUE, 0.01f));

	@Override
	public UserMapCodeExpression<Float> createExpression() {
		// The spinner holds a Double. The bounds of ±Float.MAX_VALUE keep floatValue from
		// overflowing to infinity, and a value such as 0.1 becomes the nearest float.
		return new FloatLiteralExpression(((Number) this.spinner.getValue()).floatValue());
	}

	@Override
	public List<JComponent> createEditors() {
		return Arrays.<JComponent>asList(this.spinner);
	}
}
