/*
 * An immutable pair of an id and a display name.
 */
package com.normerel.spacewar.bigserver.client.info;

/**
 * A game or chat room the online server lists: its id and the name it shows.
 */
public final class OnlineGame {
	private final String gameId;
	private final String name;

	public OnlineGame(final String gameId, final String name) {
		this.gameId = gameId;
		this.name = name;
	}

	public String getGameId() {
		return this.gameId;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Returning the name makes the object appear as its name wherever it is turned into text.
	 */
	@Override
	public String toString() {
		return this.name;
	}
}
