/*
 * Expression editor for a fixed int value, entered in a spinner that starts at 1, steps by 1 and
 * spans the whole int range.
 */
package game.spacewar.menus.mapgen.editors.expr;

import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.expressions.IntegerLiteralExpression;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class IntegerLiteralExpressionEditor implements ExpressionEditor<Integer> {
	private final JSpinner spinner = new JSpinner(
			new SpinnerNumberModel(1, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));

	@Override
	public UserMapCodeExpression<Integer> createExpression() {
		// The spinner's value arrives as a Number; with no user change this yields an
		// IntegerLiteralExpression of 1.
		return new IntegerLiteralExpression(((Number) this.spinner.getValue()).intValue());
	}

	@Override
	public List<JComponent> createEditors() {
		return Arrays.<JComponent>asList(this.spinner);
	}
}
