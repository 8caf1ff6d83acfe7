/*
 * Statement editor offered in StatementEditorPanel's combo box; as shown, both of its methods
 * return null.
 */
package game.spacewar.menus.mapgen.editors;

import game.spacewar.engine.game.mapgeneration.user.UserMapCodeStatement;

import java.util.List;

import javax.swing.JComponent;

public class GenerateOffsetAsteroidStatementEditor implements StatementEditor {

	@Override
	public UserMapCodeStatement createStatement() {
		return null;
	}

	@Override
	public List<JComponent> createEditors() {
		return null;
	}

}
