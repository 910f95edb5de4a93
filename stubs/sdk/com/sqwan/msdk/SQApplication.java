// Stand-in for the channel SDK's application class (com.sqwan.msdk, not rebuilt): a plain Application.
package com.sqwan.msdk;

import android.app.Application;

public class SQApplication extends Application {
}
