/*
 * Holds a named lobby's game options and a fixed-length array of player slots, and applies slot
 * edits by index through the edit-listener methods. The constructor fills every slot with an open
 * player, the one default planet passed in, and the team and color whose enum position equals the
 * slot index. getNextOpenSlot scans the slots in order, asking each slot's player through one
 * shared visitor whether it is open. Edits replace fields of the existing slot objects, so the
 * array length is fixed for the lobby's life.
 */
package com.normerel.spacewar.bigserver.gamelobby;

import com.normerel.spacewar.bigserver.gamelobby.listener.edit.GamePanelEditListener;

import game.spacewar.engine.game.GameOptions;

import java.util.Arrays;
import java.util.Iterator;

public final class GameLobby implements Iterable<GameLobbyPlayerSlot>, GamePanelEditListener
{
	private final String name;
	private GameOptions gameOptions;
	private final GameLobbyPlayerSlot[] slots;

	private final class OpenPlayerFinder implements GameLobbyPlayerVisitor
	{
		/**
		 * Every accept overwrites this flag, so after a visit it reflects only the player just
		 * visited.
		 */
		private boolean open = false;

		@Override
		public void accept(final GameLobbyPlayerNetworkHuman playerType)
		{
			this.open = false;
		}

		@Override
		public void accept(final GameLobbyPlayerHuman playerType)
		{
			this.open = false;
		}

		@Override
		public void accept(final GameLobbyPlayerComputer playerType)
		{
			this.open = false;
		}

		@Override
		public void accept(final GameLobbyPlayerClosed playerType)
		{
			this.open = false;
		}

		@Override
		public void accept(final GameLobbyPlayerOpen playerType)
		{
			this.open = true;
		}

		public boolean isOpen()
		{
			return this.open;
		}

	}

	/**
	 * Shared by all getNextOpenSlot calls, so its flag is mutable state that callers must not
	 * interleave.
	 */
	private final transient OpenPlayerFinder openPlayerFinder = new OpenPlayerFinder();

	public GameLobby(final String name, final int size, final GameOptions gameOptions, final GameLobbyPlanet defaultPlanet)
	{
		this.name = name;
		this.gameOptions = gameOptions;
		this.slots = new GameLobbyPlayerSlot[size];
		// size must not exceed the constant count of GameLobbyTeam or GameLobbyColor (15), or
		// values()[i] throws; size 3 yields RED, BLUE, TEAL.
		for (int i = 0; i < size; i++)
		{
			this.slots[i] = new GameLobbyPlayerSlot(new GameLobbyPlayerOpen(), defaultPlanet, GameLobbyTeam.values()[i],
					GameLobbyColor.values()[i]);
		}
	}

	@Override
	public Iterator<GameLobbyPlayerSlot> iterator()
	{
		// The list is backed by the slots array, so its iterator cannot remove elements.
		return Arrays.asList(this.slots).iterator();
	}

	public GameLobbyPlayerSlot getSlot(final int index)
	{
		return this.slots[index];
	}

	public int size()
	{
		return this.slots.length;
	}

	public String getName()
	{
		return this.name;
	}

	public GameOptions getGameOptions()
	{
		return this.gameOptions;
	}

	public int getNextOpenSlot()
	{
		for (int i = 0; i < this.slots.length; i++)
		{
			// The lock covers both the visit and the read of the flag, so another thread cannot
			// overwrite the flag in between.
			synchronized (this.openPlayerFinder)
			{
				this.slots[i].getPlayer().visit(this.openPlayerFinder);
				if (this.openPlayerFinder.isOpen())
				{
					return i;
				}
			}
		}
		// No slot holds an open player, for example when every slot is human, computer or closed.
		return -1;
	}

	@Override
	public void setPlayerType(final int index, final GameLobbyPlayer playerType)
	{
		// The index is not range-checked; an out-of-range index throws
		// ArrayIndexOutOfBoundsException.
		this.slots[index].setPlayer(playerType);
	}

	@Override
	public void setPlanet(final int index, final GameLobbyPlanet planet)
	{
		this.slots[index].setPlanet(planet);
	}

	@Override
	public void setTeam(final int index, final GameLobbyTeam team)
	{
		this.slots[index].setTeam(team);
	}

	@Override
	public void setColor(final int index, final GameLobbyColor color)
	{
		this.slots[index].setColor(color);
	}

	@Override
	public void setGameOptions(final GameOptions options)
	{
		this.gameOptions = options;
	}
}
