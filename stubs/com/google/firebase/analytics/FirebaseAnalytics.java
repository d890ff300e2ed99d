/*
 * Stand-in for Firebase Analytics, which no registry reachable here serves: no events leave the
 * device. It keeps every logged event in memory, in the order given, so it can be read back.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // The Bundle is copied, so later changes by the caller leave stored events alone; the
        // library keeps no events to read back.
        loggedEvents.add(new Pair<>(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /**
     * The events logged so far: name and parameters.
     */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        return loggedEvents;
    }
}
