/* Stand-in for the billing library's payment callback. */
package com.pririzo.paylib;

public interface YHPayCallback {
    void onError(Exception ex);
}
