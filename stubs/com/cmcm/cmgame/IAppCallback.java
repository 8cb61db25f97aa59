// Stand-in for the cmgame game SDK (not public): the app callback, told what the game asks of the app.
package com.cmcm.cmgame;

public interface IAppCallback {
    void a(String toDoType, String jsonStr);
}
