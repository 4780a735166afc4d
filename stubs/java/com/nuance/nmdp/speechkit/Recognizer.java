// Stand-in for Nuance SpeechKit's recogniser, offline: it records nothing and reports a recognition with
// no result, on the handler it was made with.
package com.nuance.nmdp.speechkit;

import android.os.Handler;

public class Recognizer {
    private final Handler handler;
    private Listener listener;
    private boolean cancelled;

    Recognizer(Listener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onRecordingBegin(Recognizer.this);
                    listener.onRecordingDone(Recognizer.this);
                    listener.onResults(Recognizer.this, Recognition.none());
                }
            }
        });
    }

    public void stopRecording() {
    }

    public void cancel() {
        cancelled = true;
    }

    public float getAudioLevel() {
        return 0f;
    }

    public interface Listener {
        void onRecordingBegin(Recognizer recognizer);

        void onRecordingDone(Recognizer recognizer);

        void onError(Recognizer recognizer, SpeechError error);

        void onResults(Recognizer recognizer, Recognition results);
    }
}
