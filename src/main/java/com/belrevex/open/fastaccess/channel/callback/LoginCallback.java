/*
 * Tells the game about login success, login failure and logout.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface LoginCallback {
    void onLoginSuccess(UserLoginResponse userLoginResponse);

    void onLoginFailed(String desc);

    void onLogout(Object... obj);
}
