/*
 * Navigation contract that menu panels call to switch screens.
 */
package game.spacewar.menus;

public interface PanelManager {
	void enterMenu(MenuPanel menu);

	void setVisible(boolean visible);

	void returnToMenu();
}
