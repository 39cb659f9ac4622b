/*
 * Checks the two fields, posts them to the login URL through HTTPHandlerAsync and receives the
 * answer in onHttpResponse, because this activity is the request's callback. The button stays
 * disabled in between, so only one login is pending at a time.
 */
package com.velviza.estimates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in screen. A good login keeps the session key for every later request and opens the
 * home page; empty fields or a refused login show a message and stay here.
 */
public class SignIn extends AppCompatActivity implements OnHttpResponse {
    private EditText etUserName;
    private EditText etPassword;
    private TextView tvMessage;
    private Button btnSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvMessage = (TextView) findViewById(R.id.tv_sign_in_message);
        btnSignIn = (Button) findViewById(R.id.btn_sign_in);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        String userName = etUserName.getText().toString().trim();
        // The password is sent as typed, spaces included; only the user name is trimmed, so a name
        // of "  " counts as empty.
        String password = etPassword.getText().toString();
        if (userName.isEmpty() || password.isEmpty()) {
            tvMessage.setText(R.string.sign_in_empty_fields);
            return;
        }
        tvMessage.setText(R.string.sign_in_progress);
        // Re-enabled in onHttpResponse, whatever the answer.
        btnSignIn.setEnabled(false);
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("userName", userName));
        params.add(new VelvizaNameValuePair("password", password));
        HttpRequest request = new HttpRequest();
        request.setContext(this);
        request.setUrl(URLConstants.LOGIN);
        request.setParam(params);
        request.setCallBack(this);
        // Names the request in the callback's fromObject; onHttpResponse does not check it, as
        // this screen sends only this one request.
        request.setCallBackReferenceName("login");
        request.setHttpRequestType(HttpRequestType.POST);
        new HTTPHandlerAsync().execute(request);
    }

    @Override
    public void onHttpResponse(String response, String fromObject) {
        btnSignIn.setEnabled(true);
        JSONObject login;
        try {
            // A null answer becomes "", which fails to parse and shows the no-answer message, as
            // any text that is not JSON does.
            login = new JSONObject(response == null ? "" : response);
        } catch (JSONException e) {
            tvMessage.setText(R.string.sign_in_no_answer);
            return;
        }
        String sessionKey = login.optString("sessionKey");
        // Both a status of SUCCESS and a non-empty session key are required; a message sent by the
        // server is shown in place of the default refusal.
        if (!"SUCCESS".equals(login.optString("status")) || sessionKey.isEmpty()) {
            tvMessage.setText(login.optString("message", getString(R.string.sign_in_refused)));
            return;
        }
        // Kept in memory for this run's requests and stored in USER_PREFERENCE under
        // VelvizaSession; commit writes it before the home page starts.
        VelvizaGlobalConfigData.setSessionKey(sessionKey);
        getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putString("VelvizaSession", sessionKey).commit();
        startActivity(new Intent(this, VelvizaHomePage.class));
        // Finishing removes sign-in, so going back from the home page does not return here.
        finish();
    }
}
