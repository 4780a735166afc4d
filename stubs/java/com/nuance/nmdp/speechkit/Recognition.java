// Stand-in for Nuance SpeechKit's recognition result: the recognised texts, best first.
package com.nuance.nmdp.speechkit;

import java.util.Collections;
import java.util.List;

public class Recognition {
    private final List<Result> results;

    Recognition(List<Result> results) {
        this.results = results;
    }

    static Recognition none() {
        return new Recognition(Collections.<Result>emptyList());
    }

    public int getResultCount() {
        return results.size();
    }

    public Result getResult(int index) {
        return results.get(index);
    }

    public interface Result {
        String getText();
    }
}
