/*
 * Contract for editing a VALUE_TYPE expression: createEditors gives the input components, and
 * createExpression reads them into a UserMapCodeExpression.
 */
package game.spacewar.menus.mapgen.editors.expr;

import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;

import java.util.List;

import javax.swing.JComponent;

public interface ExpressionEditor<VALUE_TYPE> {
	public UserMapCodeExpression<VALUE_TYPE> createExpression();

	public List<JComponent> createEditors();
}
