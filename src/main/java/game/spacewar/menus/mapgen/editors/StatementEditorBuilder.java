/*
 * Factory contract whose build method takes no arguments and returns a StatementEditor.
 */
package game.spacewar.menus.mapgen.editors;

public interface StatementEditorBuilder {
	public StatementEditor build();
}
