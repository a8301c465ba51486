/* Stand-in for the sign-in library's login answer: the account's uid. */
package com.pririzo.loginlib.response;

public class YHLoginResponse {
    public String uid;

    public YHLoginResponse(String uid) {
        this.uid = uid;
    }
}
