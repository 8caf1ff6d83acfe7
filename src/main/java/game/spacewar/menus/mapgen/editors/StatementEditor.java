/*
 * Contract for a statement editor: createEditors supplies Swing input components, and
 * createStatement builds a UserMapCodeStatement.
 */
package game.spacewar.menus.mapgen.editors;

import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatement;

import java.util.List;

import javax.swing.JComponent;

public interface StatementEditor {
	public UserMapCodeStatement createStatement();

	public List<JComponent> createEditors();
}
