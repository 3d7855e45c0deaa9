/*
 * Stand-in for Adobe AIR's Java extension API (the AIR runtime is not to be had here). Written from
 * this project's callers: only the members they call, holding real values, plus what the host needs.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    private Activity activity;
    private final List<String[]> statusEvents = new ArrayList<>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /** Records the event; the host reads it with getStatusEvents. Any thread may dispatch. */
    public void dispatchStatusEventAsync(String code, String level) {
        // Nothing reaches ActionScript here, unlike AIR, which delivers the event to ActionScript
        // as a StatusEvent.
        synchronized (statusEvents) {
            statusEvents.add(new String[]{code, level});
        }
    }

    /** Host side: AIR hands the context the activity it runs in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Host side: every status event dispatched so far, in order, each as {code, level}. */
    public List<String[]> getStatusEvents() {
        synchronized (statusEvents) {
            return new ArrayList<>(statusEvents);
        }
    }
}
