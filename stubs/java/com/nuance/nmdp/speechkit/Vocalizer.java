// Stand-in for Nuance SpeechKit's text-to-speech, offline: the speech server can't be reached, so each
// text ends at once with a connection error, on the handler it was made with.
package com.nuance.nmdp.speechkit;

import android.os.Handler;

public class Vocalizer {
    private final Listener listener;
    private final Handler handler;

    Vocalizer(Listener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void setLanguage(String language) {
    }

    public void speakString(final String text, final Object context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakingDone(Vocalizer.this, text,
                        new SpeechError(SpeechError.SERVER_CONNECTION_ERROR, "语音服务不可用"), context);
            }
        });
    }

    public void cancel() {
    }

    public interface Listener {
        void onSpeakingBegin(Vocalizer vocalizer, String text, Object context);

        void onSpeakingDone(Vocalizer vocalizer, String text, SpeechError error, Object context);
    }
}
