/*
 * Shows an email and password form and exchanges the typed credentials for tokens on a background
 * thread. sendLoginInfo builds a PostTokenRequest from the intent's client_id and client_secret
 * extras plus the form fields, then posts it through UdpSandboxRestClient. On success it returns
 * access_token, refresh_token and user_id with RESULT_OK and finishes. The loggingIn flag stops a
 * second request while one is running.
 */
package com.zenbevio.udp.udpsandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.udpsandbox.rest.UdpSandboxRestClient;
import com.zenbevio.udp.sdk.rest.PostTokenRequest;
import com.zenbevio.udp.sdk.rest.PostTokenResponse;

public class LoginActivity extends Activity {
    private static final String TITLE_SIGN = "UDP Login";
    Context context;
    /**
     * Set before the request thread starts and cleared on both success and failure, so a repeat
     * tap only shows a wait message.
     */
    boolean loggingIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.udp_login_activity);
        
        View emailView = this.findViewById(R.id.emailText);
        // Reaches the window's root through the email field and paints the whole screen white.
        View rootView = emailView.getRootView();
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
        
        setTitle(TITLE_SIGN);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void sendLoginInfo(View view) {
        if (loggingIn) {
            Toast.makeText(this, "Login is being requested, please wait", Toast.LENGTH_LONG).show();
            return;
        }
        loggingIn = true;
        Intent resultIntent = new Intent();
        EditText emailTextField = findViewById(R.id.emailText);
        EditText passwordTextField = findViewById(R.id.passwordText);
        String email = emailTextField.getText().toString();
        // Only the email is logged; the password is replaced by asterisks.
        Logger.logInfo(String.format("Email: %s, Password: ******", email));
        Thread postTokenThread = new Thread(new Runnable() {
            public void run() {
                PostTokenRequest request = new PostTokenRequest();
                request.setClient_id(getIntent().getStringExtra("client_id"));
                request.setClient_secret(getIntent().getStringExtra("client_secret"));
                request.setExternal_id(emailTextField.getText().toString());
                request.setExternal_token(passwordTextField.getText().toString());
                // Replaces the DEVICE_PLAYER default from the PostTokenRequest constructor with
                // Utils.EXTERNAL_TYPE.
                request.setExternal_type(Utils.EXTERNAL_TYPE);
                try {
                    PostTokenResponse response = UdpSandboxRestClient.getInstance().postToken(request);
                    resultIntent.putExtra("access_token", response.getAccess_token());
                    resultIntent.putExtra("refresh_token", response.getRefresh_token());
                    resultIntent.putExtra("user_id", response.getUser());
                    // setResult must come before finish so the launching activity receives these
                    // extras with RESULT_OK.
                    setResult(RESULT_OK, resultIntent);
                    loggingIn = false;
                    finish();
                } catch (final RuntimeException e) {
                    // On failure the activity stays open so the user can retry. Only
                    // RuntimeException is caught here.
                    loggingIn = false;
                    // The toast is posted to the UI thread because this code runs on
                    // postTokenThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "Login Failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            Logger.logDebug("Login Failed: " + e.getMessage());
                        }
                    });
                }
            }
        });
        postTokenThread.start();
    }
}
