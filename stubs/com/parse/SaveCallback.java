// Stand-in for the Parse SDK's SaveCallback (called on the main thread).
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
