/*
 * Fixed palette of slot colors; GameLobby assigns them by position, so the order matters.
 */
package com.normerel.spacewar.bigserver.gamelobby;

public enum GameLobbyColor
{
	RED, BLUE, TEAL, PURPLE, ORANGE, GREEN, YELLOW, LIGHT_RED, GRAY, LIGHT_BLUE, DARK_GREEN, BROWN, PINK, LIGHT_GREEN,
	WHITE
}
