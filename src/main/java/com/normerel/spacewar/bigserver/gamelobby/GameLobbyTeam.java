/*
 * The fifteen playing teams, TEAM1 at ordinal 0 through TEAM15 at ordinal 14, come before the
 * spectators.
 */
package com.normerel.spacewar.bigserver.gamelobby;

/**
 * Order matters: slot i starts on values()[i], and the ordinal picks the team; the last constant,
 * ordinal 15, is the spectators'.
 */
public enum GameLobbyTeam
{
	TEAM1, TEAM2, TEAM3, TEAM4, TEAM5, TEAM6, TEAM7, TEAM8, TEAM9, TEAM10, TEAM11, TEAM12, TEAM13, TEAM14, TEAM15,
	SPECTATOR
}
