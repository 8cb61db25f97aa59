// Stand-in for the cmgame game SDK (not public): the account callback, told the game account's login info.
package com.cmcm.cmgame;

public interface IGameAccountCallback {
    void onGameAccount(String loginInfo);
}
