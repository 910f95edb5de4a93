/*
 * On first attach, sets up the window and flags the shared helper state as full screen with notch
 * off.
 */
package com.ralravel.xgame;

import org.bradalix.lib.EvtHelper;
import org.bradalix.lib.WindowHelper;

public class MainActivityFullScreen extends MainActivity {

    /**
     * 全面屏设置
     */
    @Override
    protected void onFirstAttach() {
        WindowHelper.setupWindow();
        EvtHelper.fullScreen = true;
        EvtHelper.notchEnabled = false;
    }
}
