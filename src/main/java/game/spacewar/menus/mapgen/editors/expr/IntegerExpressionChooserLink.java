/*
 * JLabel that holds an integer-valued UserMapCodeExpression in a private field.
 */
package game.spacewar.menus.mapgen.editors.expr;

import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;

import javax.swing.JLabel;

public class IntegerExpressionChooserLink extends JLabel {
	private UserMapCodeExpression<Integer> expression;
}
