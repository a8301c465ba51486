/*
 * One event to send: its id plus the string parameters that become the package's "params" object.
 */
package com.pririzo.tracklib;

import java.util.LinkedHashMap;
import java.util.Map;

public class YHEvent {
    String eventId;
    // Kept in the order of addition, as the packages send them.
    Map<String, String> callbackParameters = new LinkedHashMap<>();

    public YHEvent(String eventId) {
        this.eventId = eventId;
    }

    public void addCallbackParameter(String key, String value) {
        // Adding a key again replaces its value but keeps its first position.
        callbackParameters.put(key, value);
    }
}
