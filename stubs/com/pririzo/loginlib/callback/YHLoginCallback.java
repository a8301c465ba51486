/* Stand-in for the sign-in library's login callback. */
package com.pririzo.loginlib.callback;

import com.pririzo.loginlib.response.YHLoginResponse;

public interface YHLoginCallback {
    void onSuccess(YHLoginResponse response);

    void onError(Exception ex);
}
