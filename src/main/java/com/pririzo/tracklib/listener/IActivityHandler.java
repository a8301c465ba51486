/*
 * Contract for sending events and giving the session id that those events carry.
 */
package com.pririzo.tracklib.listener;

import com.pririzo.tracklib.YHEvent;

public interface IActivityHandler {
    String getSSid();

    void trackEvent(YHEvent yhEvent);
}
