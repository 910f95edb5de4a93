/*
 * A full-size view that is added to the activity's content as soon as it is built. Its stopRender
 * ends the whole process through EvtHelper.exitApp.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain view of the activity's window that the activity posts its delayed work through.
 */
public class GameView extends View {

    public GameView(Activity activity) {
        super(activity);
        // Joins the window at once: a view that is never attached never runs what postDelayed hands it.
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Ends the game. */
    public void stopRender() {
        EvtHelper.exitApp();
    }
}
