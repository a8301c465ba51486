/* Stand-in for the sign-in library's real-name callback. */
package com.pririzo.loginlib;

public interface YHRealNameCallback {
    void onSuccess();

    void onError(Exception ex);
}
