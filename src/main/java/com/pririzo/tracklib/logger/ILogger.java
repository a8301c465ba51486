/*
 * Sink for error messages from the tracking code.
 */
package com.pririzo.tracklib.logger;

public interface ILogger {
    void error(String message);
}
