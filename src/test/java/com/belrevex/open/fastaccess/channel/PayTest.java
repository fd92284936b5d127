package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.uc.gamesdk.UCGameSdk;

/**
 * Pay tests against the UC channel, with the pay result reported through calls recorded by the
 * test base.
 */
public class PayTest extends SdkTestBase {

    private void pay(String callbackInfo) {
        PayParams params = new PayParams();
        params.setAmount(600);
        params.setCallbackInfo(callbackInfo);
        FastSdk.pay(activity, params, this);
    }

    @Test
    public void unpaidOrderFails() {
        login();
        // The space and "&" must survive encoding, so the backend should log the callbackInfo
        // whole.
        pay("order 1&x");
        waitFor("payFail ");
        assertEquals("payFail ", calls.get(2));
        assertEquals(1, count(backend.requests, ", callbackInfo=order 1&x}"));
        // 600 cents is expected to arrive in the sign request as 6.00.
        assertEquals(1, count(backend.requests, "/getsign_uc.hl {amount=6.00"));
    }

    @Test
    public void paidOrderSucceedsFromServerAndClosingSendsNoFailure() {
        login();
        // Makes the UC SDK fake answer the pay as paid, so the server poll reports "paid".
        UCGameSdk.defaultSdk().payAnswer = true;
        pay("order-2");
        waitFor("paySuccess paid");
        // Lets 6000 ms pass, three 2000 ms poll intervals, so that any late failure would have
        // shown up.
        idle(6000);
        assertEquals(0, count(calls, "payFail"));
    }

    @Test
    public void emptySignFailsAndBackendDownShowsToast() {
        login();
        FastSdk.getBuildPackageInfo().setNotifyUrl("");
        pay("order-3");
        waitFor("payFail pay failed");
        backend.stop();
        pay("order-4");
        // Waits up to 100 steps of 50 ms for the network-error toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle(50);
        }
        assertEquals("网络错误，请重试！", ShadowToast.getTextOfLatestToast());
        // The fourth recorded call is still the first pay's failure.
        assertEquals("payFail pay failed", calls.get(3));
    }
}
