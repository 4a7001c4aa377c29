// Stand-in for the Parse SDK's ParseObject: in-memory, no network.
package com.parse;

import com.parse.boltsinternal.Task;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * A saved object gets a generated id; the server keeps a copy of its data per class (class name to
 * object id to data). Fetch, get and find read those copies back.
 */
public class ParseObject {

    static final Map<String, Map<String, Map<String, Object>>> store = new HashMap<>();
    private static final Random random = new Random();

    private final String className;
    private String objectId;
    final Map<String, Object> data = new LinkedHashMap<>();

    public ParseObject(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public Set<String> keySet() {
        return data.keySet();
    }

    public Object get(String key) {
        return data.get(key);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    /** Appends the values not yet in the list under key (a new list, so saved copies stay as saved). */
    public void addAllUnique(String key, Collection<?> values) {
        List<Object> list = new ArrayList<>();
        if (data.get(key) instanceof List) list.addAll((List<?>) data.get(key));
        for (Object value : values) {
            if (!list.contains(value)) list.add(value);
        }
        data.put(key, list);
    }

    /** Replaces the data with the saved copy; 101 when the object is not stored. */
    @SuppressWarnings("unchecked")
    public <T extends ParseObject> void fetchInBackground(final GetCallback<T> callback) {
        final Map<String, Object> saved = objectId == null ? null : classStore(className).get(objectId);
        if (saved != null) {
            data.clear();
            data.putAll(saved);
        }
        Parse.runOnMain(() -> callback.done(saved == null ? null : (T) this,
                saved == null ? notFound() : null));
    }

    /** Stores a copy of the data (a first save gives the id) and raises CREATE or UPDATE to live queries. */
    public Task<Void> saveInBackground() {
        SubscriptionHandling.Event event = SubscriptionHandling.Event.UPDATE;
        if (objectId == null) {
            objectId = newId(10);
            event = SubscriptionHandling.Event.CREATE;
        }
        classStore(className).put(objectId, new HashMap<>(data));
        ParseLiveQueryClient.objectChanged(event, this);
        return Task.forResult(null);
    }

    /** Throws IllegalStateException when a value is a ParseObject without id; else saves and calls back. */
    public void saveEventually(final SaveCallback callback) {
        for (Object value : data.values()) {
            if (value instanceof ParseObject && ((ParseObject) value).objectId == null) {
                throw new IllegalStateException("Unable to saveEventually an object that points at an unsaved ParseObject");
            }
        }
        saveInBackground();
        Parse.runOnMain(() -> callback.done(null));
    }

    /** Removes the saved copy and raises DELETE to live queries; faulted with 101 when not stored. */
    public Task<Void> deleteInBackground() {
        if (objectId == null || classStore(className).remove(objectId) == null) {
            return Task.forError(notFound());
        }
        ParseLiveQueryClient.objectChanged(SubscriptionHandling.Event.DELETE, this);
        return Task.forResult(null);
    }

    static ParseException notFound() {
        return new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found.");
    }

    static String newId(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        return id.toString();
    }

    static Map<String, Map<String, Object>> classStore(String className) {
        return store.computeIfAbsent(className, k -> new LinkedHashMap<>());
    }

    /** A new instance (ParseUser for "_User", ParseInstallation for "_Installation") from the saved copy, or null. */
    static ParseObject fromStore(String className, String objectId) {
        Map<String, Object> saved = objectId == null ? null : classStore(className).get(objectId);
        if (saved == null) return null;
        ParseObject object = "_User".equals(className) ? new ParseUser()
                : "_Installation".equals(className) ? new ParseInstallation() : new ParseObject(className);
        object.objectId = objectId;
        object.data.putAll(saved);
        return object;
    }
}
