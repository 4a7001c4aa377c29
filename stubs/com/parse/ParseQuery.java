// Stand-in for the Parse SDK's ParseQuery: in-memory, no network, no constraints.
package com.parse;

import java.util.ArrayList;
import java.util.List;

/** Finds the saved objects of its class ("_User" gives ParseUser instances). */
public class ParseQuery<T extends ParseObject> {

    private final String className;

    private ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<>(className);
    }

    public String getClassName() {
        return className;
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> callback) {
        final List<T> objects = new ArrayList<>();
        for (String objectId : ParseObject.classStore(className).keySet()) {
            objects.add((T) ParseObject.fromStore(className, objectId));
        }
        Parse.runOnMain(() -> callback.done(objects, null));
    }

    /** 101 OBJECT_NOT_FOUND when no object of the class has that id. */
    @SuppressWarnings("unchecked")
    public void getInBackground(String objectId, final GetCallback<T> callback) {
        final T object = (T) ParseObject.fromStore(className, objectId);
        Parse.runOnMain(() -> callback.done(object, object == null ? ParseObject.notFound() : null));
    }
}
