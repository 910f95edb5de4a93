/*
 * Has a single release method whose body is empty.
 */
package org.bradalix.lib;

public class EvtAudioToText {

    /** Nothing in this project starts audio-to-text, so there is nothing to release. */
    public static void release() {
    }
}
