// Stand-in for Parse LiveQuery's SubscriptionHandling: in-memory, no network.
package com.parse.livequery;

import android.os.Handler;
import android.os.Looper;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/** The handlers of one subscription; they run on the main thread. */
public class SubscriptionHandling<T extends ParseObject> {

    public enum Event { CREATE, UPDATE, DELETE }

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    final ParseQuery<T> query;
    private final List<Event> events = new ArrayList<>();
    private final List<HandleEventCallback<T>> callbacks = new ArrayList<>();

    SubscriptionHandling(ParseQuery<T> query) {
        this.query = query;
    }

    public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        events.add(event);
        callbacks.add(callback);
        return this;
    }

    @SuppressWarnings("unchecked")
    void raise(Event event, ParseObject object) {
        // Only the class names are compared, so the query's other constraints are ignored, unlike
        // the LiveQuery server, which sends only matching objects.
        if (!query.getClassName().equals(object.getClassName())) return;
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i) == event) {
                HandleEventCallback<T> callback = callbacks.get(i);
                new Handler(Looper.getMainLooper()).post(() -> callback.onEvent(query, (T) object));
            }
        }
    }
}
