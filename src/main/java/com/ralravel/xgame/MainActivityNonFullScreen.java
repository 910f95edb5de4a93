/*
 * Same setup as the full-screen variant, except EvtHelper.fullScreen is false; notch support also
 * stays off.
 */
package com.ralravel.xgame;

import org.bradalix.lib.EvtHelper;
import org.bradalix.lib.WindowHelper;

public class MainActivityNonFullScreen extends MainActivity {

    /** 非全面屏设置 **/
    @Override
    protected void onFirstAttach() {
        WindowHelper.setupWindow();
        EvtHelper.fullScreen = false;
        EvtHelper.notchEnabled = false;
    }
}
