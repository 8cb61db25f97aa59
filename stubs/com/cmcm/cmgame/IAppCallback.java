// Stand-in for the cmgame game SDK (not public): the game click callback, told which game was tapped.
package com.cmcm.cmgame;

public interface IAppCallback {
    void gameClickCallback(String gameName, String gameId);
}
