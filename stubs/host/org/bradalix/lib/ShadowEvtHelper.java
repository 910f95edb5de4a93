// Stand-in for the native game engine (libmain.so, not rebuilt): answers EvtHelper's native
// methods and records what the engine is told.
package org.bradalix.lib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EvtHelper.class)
public class ShadowEvtHelper {
    /** Each nativeBeginPostMsg..nativeEndPostMsg message: its ints and strings in order. */
    public static final List<List<Object>> messages = new ArrayList<>();
    /** Each other native call: its name, then its arguments. */
    public static final List<List<Object>> calls = new ArrayList<>();
    private static List<Object> message;

    /** Forgets what was recorded; shadow state outlives a test. */
    public static void reset() {
        messages.clear();
        calls.clear();
    }

    private static void record(Object... call) {
        calls.add(Arrays.asList(call));
    }

    @Implementation
    protected static void nativeBeginPostMsg() {
        message = new ArrayList<>();
    }

    @Implementation
    protected static void nativePostMsgInt(int value) {
        message.add(value);
    }

    @Implementation
    protected static void nativePostMsgString(String value) {
        message.add(value);
    }

    @Implementation
    protected static void nativeEndPostMsg() {
        messages.add(message);
    }

    @Implementation
    protected static void nativeNotifyPermissionsResult(int callbackId, int permissionFlags, int granted) {
        record("nativeNotifyPermissionsResult", callbackId, permissionFlags, granted);
    }

    @Implementation
    protected static void nativeBatteryPowerChanged2(float level, int plugged) {
        record("nativeBatteryPowerChanged2", level, plugged);
    }

    @Implementation
    protected static void nativeSetOrientationSensorValues(float azimuth, float pitch, float roll) {
        record("nativeSetOrientationSensorValues", azimuth, pitch, roll);
    }

    @Implementation
    protected static void nativeNotifySafeAreaInsets(int left, int top, int right, int bottom, int width, int height) {
        record("nativeNotifySafeAreaInsets", left, top, right, bottom, width, height);
    }

    @Implementation
    protected static void nativeNotifyDebugConfirmResult() {
        record("nativeNotifyDebugConfirmResult");
    }
}
