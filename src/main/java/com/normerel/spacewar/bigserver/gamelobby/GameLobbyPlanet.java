/*
 * Pairs a planet identifier with its sprite names; the getter returns the stored array itself, not
 * a copy.
 */
package com.normerel.spacewar.bigserver.gamelobby;

public final class GameLobbyPlanet
{
	private final String planet;
	private final String[] sprites;

	public GameLobbyPlanet(final String planet, final String[] sprites)
	{
		this.planet = planet;
		this.sprites = sprites;
	}

	public String getPlanet()
	{
		return this.planet;
	}

	public String[] getSprites()
	{
		return this.sprites;
	}
}
