/*
 * Factory contract that builds a VALUE_TYPE ExpressionEditor from EditorSettings, the source of
 * variable names.
 */
package game.spacewar.menus.mapgen.editors.expr;

import game.spacewar.menus.mapgen.editors.EditorSettings;

public interface ExpressionEditorBuilder<VALUE_TYPE> {
	public ExpressionEditor<VALUE_TYPE> build(EditorSettings editorSettings);
}
