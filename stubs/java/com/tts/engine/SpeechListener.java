/* Stand-in for the offline TTS engine com.tts.engine (no registry serves it): its callbacks. */
package com.tts.engine;

public interface SpeechListener {
    void onEvent(int type);

    void onError(int type, String errorMsg);
}
