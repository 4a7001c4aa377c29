// Stand-in for the Parse SDK's ParseInstallation: in-memory, no network.
package com.parse;

/** Class "_Installation"; one current installation per process until Parse.destroy. */
public class ParseInstallation extends ParseObject {

    static ParseInstallation currentInstallation;

    ParseInstallation() {
        super("_Installation");
    }

    public static ParseInstallation getCurrentInstallation() {
        if (currentInstallation == null) currentInstallation = new ParseInstallation();
        return currentInstallation;
    }
}
