// Stand-in for Nuance SpeechKit's prompt (a sound or a vibration around recording); the offline
// recogniser plays none.
package com.nuance.nmdp.speechkit;

public class Prompt {
    Prompt() {
    }

    public static Prompt vibration(int milliseconds) {
        return new Prompt();
    }
}
