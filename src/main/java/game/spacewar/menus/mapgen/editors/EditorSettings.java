/*
 * Creates one MapVariableScope at construction and returns that same instance on every call, so
 * all callers share it.
 */
package game.spacewar.menus.mapgen.editors;

import game.spacewar.engine.game.mapgeneration.user.MapVariableScope;

public final class EditorSettings {
	private final MapVariableScope defaultVariableScope;

	public EditorSettings() {
		this.defaultVariableScope = new MapVariableScope();
	}

	public MapVariableScope getDefaultVariableScope() {
		return this.defaultVariableScope;
	}
}
