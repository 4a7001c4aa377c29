// Stand-in for the Parse SDK's ParseCloud: an empty server has no cloud code; a test may define some.
package com.parse;

import com.parse.boltsinternal.Task;

import java.util.HashMap;
import java.util.Map;

public class ParseCloud {

    /** A cloud function as a test defines it; an exception it throws becomes the call's error. */
    public interface CloudFunction {
        Object call(Map<String, ?> params) throws Exception;
    }

    static final Map<String, CloudFunction> functions = new HashMap<>();

    /** Test hook: plays the server's cloud function name (forgotten by Parse.destroy). */
    public static void define(String name, CloudFunction function) {
        functions.put(name, function);
    }

    /** Unknown functions fail with 141 SCRIPT_ERROR "Invalid function: \"name\"". */
    @SuppressWarnings("unchecked")
    public static <T> Task<T> callFunctionInBackground(String name, Map<String, ?> params) {
        CloudFunction function = functions.get(name);
        if (function == null) {
            return Task.forError(new ParseException(ParseException.SCRIPT_ERROR, "Invalid function: \"" + name + "\""));
        }
        try {
            return Task.forResult((T) function.call(params));
        } catch (ParseException e) {
            return Task.forError(e);
        } catch (Exception e) {
            return Task.forError(new ParseException(ParseException.SCRIPT_ERROR, e.getMessage(), e));
        }
    }

    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
        final Task<T> task = callFunctionInBackground(name, params);
        Parse.runOnMain(() -> callback.done(task.getResult(), (ParseException) task.getError()));
    }
}
