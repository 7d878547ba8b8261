package com.baidu.gamesdk;

/**
 * Stand-in for the Baidu game SDK (a sign-in and billing service that no registry serves): told
 * when the player confirms leaving the game.
 */
public interface OnGameExitListener {
	void onGameExit();
}
