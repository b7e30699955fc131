/*
 * Stand-in for the offline TTS engine com.tts.engine (no registry serves it). It speaks nothing:
 * for each text it is given it reports, on the main thread, start (2102), synthesis end (2103)
 * and playback end (2107) to its listener, after init has reported 2101. It checks that the
 * model files set under 2030 and 2031 exist, and reports error 91103 when one does not.
 */
package com.tts.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechEngine {
    private final Map<Integer, Object> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechListener listener;
    private boolean ready;

    public SpeechEngine(Context context, String appId, String appKey) {
    }

    public void setParam(int key, int value) {
        params.put(key, value);
    }

    public void setParam(int key, String value) {
        params.put(key, value);
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    public int init(String license) {
        ready = true;
        post(2101, null);
        return 0;
    }

    public int speak(final String text) {
        if (!ready) {
            post(-1, "engine not initialised");
            return -1;
        }
        for (int key : new int[]{2030, 2031}) {
            Object path = params.get(key);
            if (!(path instanceof String) || !new File((String) path).isFile()) {
                post(91103, "model file missing (91103): " + path);
                return -1;
            }
        }
        post(2102, null);
        post(2103, null);
        post(2107, null);
        return 0;
    }

    private void post(final int event, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(event, error);
                } else {
                    listener.onEvent(event);
                }
            }
        });
    }
}
