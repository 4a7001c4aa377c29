// Stand-in for the Parse SDK's FindCallback (called on the main thread).
package com.parse;

import java.util.List;

public interface FindCallback<T extends ParseObject> {
    void done(List<T> objects, ParseException e);
}
