package com.zenbevio.udp.udpsandbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: plays the player on the sandbox login screen that an init opened from the given
 * activity, and hands the screen's result back to the helper activity as Android would.
 */
public class LoginScreen {
    public final UDPPurchasing.LoginHelperActivity helper;
    public final LoginActivity login;
    private final Intent loginIntent;

    public LoginScreen(Activity game) {
        Intent helperIntent = shadowOf(game).getNextStartedActivity();
        helper = Robolectric.buildActivity(UDPPurchasing.LoginHelperActivity.class, helperIntent).setup().get();
        loginIntent = shadowOf(helper).getNextStartedActivityForResult().intent;
        login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
    }

    /** Types both fields and taps the Login button. */
    public void tapLogin(String email, String password) {
        ((EditText) login.findViewById(R.id.emailText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordText)).setText(password);
        ViewGroup form = (ViewGroup) login.findViewById(R.id.emailText).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    /**
     * Waits until the token request has ended, that is until the screen finishes (signed in) or
     * shows its failure toast, running what the worker posts to the main thread meanwhile.
     */
    public void awaitSignIn() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 1000 && !login.isFinishing()
                && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Login Failed"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Hands the login screen's result (or a cancel when it did not finish) to the helper. */
    public void returnResult() {
        if (login.isFinishing()) {
            shadowOf(helper).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        } else {
            shadowOf(helper).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        }
    }
}
