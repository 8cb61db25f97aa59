// Stand-in for the cmgame game SDK (not public): the view the SDK may show above a running game.
package com.cmcm.cmgame.view;

import android.content.Context;
import android.widget.FrameLayout;

public class CmGameTopView extends FrameLayout {

    public CmGameTopView(Context context) {
        super(context);
    }
}
