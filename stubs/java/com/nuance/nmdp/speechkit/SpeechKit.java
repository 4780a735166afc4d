// Stand-in for Nuance SpeechKit's entry point, offline: it makes the offline recogniser and
// vocaliser; there is no speech server to connect to.
package com.nuance.nmdp.speechkit;

import android.content.Context;
import android.os.Handler;

public class SpeechKit {

    public static SpeechKit initialize(Context context, String appId, String host, int port, boolean ssl, byte[] applicationKey) {
        return new SpeechKit();
    }

    public void connect() {
    }

    public Prompt defineAudioPrompt(int resourceId) {
        return new Prompt();
    }

    public void setDefaultRecognizerPrompts(Prompt recordingStart, Prompt recordingStop, Prompt result, Prompt error) {
    }

    public Vocalizer createVocalizerWithLanguage(String language, Vocalizer.Listener listener, Handler handler) {
        return new Vocalizer(listener, handler);
    }

    public Recognizer createRecognizer(String type, int endOfSpeechDetection, String language, Recognizer.Listener listener, Handler handler) {
        return new Recognizer(listener, handler);
    }
}
