/*
 * Gets the outcome of a backend session check: the account or a reason.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface ILoginResponse {
    void success(UserLoginResponse userLoginResponse);

    void fail(String reason);
}
