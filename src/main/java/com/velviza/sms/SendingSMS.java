/*
 * Lets the user write a text for one record's number and hands it on. onCreate reads the extras,
 * shows who the text goes to, and keeps a character and part counter current on every edit;
 * sendMessage checks the text and number, opens the messaging app with an smsto intent, then
 * either finishes at once when offline or posts the note and waits. onHttpResponse ends the flow:
 * it clears the progress overlay, warns when the note was not stored, and always closes the
 * screen.
 */
package com.velviza.sms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.R;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for writing a text message to a record's phone number. Send hands the message to the
 * device's messaging app, then records it on the record as a note ("SMS to <number>: <message>")
 * with POST dao/note?a=createNote, and the screen closes. Extras: phoneNumber (String), objectId and
 * objectRefId (long) of the record, objectRefName (String).
 */
public class SendingSMS extends AppCompatActivity implements OnHttpResponse {
    /**
     * May be null when the extra is missing; sendMessage refuses to send in that case.
     */
    private String phoneNumber;
    private long objectId;
    private long objectRefId;
    private String objectRefName;
    private EditText etMessage;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sending_sms);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");
        // Both ids fall back to 0 when the caller leaves the extra out; they are sent to the
        // server unchanged.
        objectId = intent.getLongExtra("objectId", 0L);
        objectRefId = intent.getLongExtra("objectRefId", 0L);
        objectRefName = intent.getStringExtra("objectRefName");

        TextView tvTo = (TextView) findViewById(R.id.tv_sending_sms_to);
        final TextView tvCount = (TextView) findViewById(R.id.tv_sending_sms_count);
        etMessage = (EditText) findViewById(R.id.et_sending_sms_message);
        btnSend = (Button) findViewById(R.id.btn_sending_sms_send);

        // The name form is used only for a non-empty name; otherwise the line shows the number
        // alone.
        tvTo.setText(objectRefName != null && !"".equals(objectRefName)
                ? getString(R.string.sending_sms_to_name, objectRefName, phoneNumber)
                : getString(R.string.sending_sms_to, phoneNumber));
        // Counter starts from an empty message: 160 left in 1 part.
        showLength(tvCount, "");
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showLength(tvCount, s.toString());
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(v);
            }
        });
    }

    /**
     * Shows how many characters are left in the current message part and how many parts it takes.
     * A part holds 160 plain characters (153 when the message is split), or 70 (67) once any
     * character outside plain ASCII is used.
     */
    private void showLength(TextView tvCount, String message) {
        // Example: 200 plain characters give parts (200+152)/153 = 2 and left 2×153−200 = 106;
        // exactly 160 gives 1 part, 0 left; 71 characters with one accented letter give parts
        // (71+66)/67 = 2 and left 134−71 = 63.
        boolean isPlain = true;
        for (int index = 0; index < message.length() && isPlain; index++) {
            // The loop condition stops at the first character with code 128 or above, since one
            // such character switches the whole message to the shorter limits.
            isPlain = message.charAt(index) < 128;
        }
        int singlePart = isPlain ? 160 : 70;
        int splitPart = isPlain ? 153 : 67;
        int length = message.length();
        // Ceiling division by the split size, used only once the message no longer fits a single
        // part.
        int parts = length <= singlePart ? 1 : (length + splitPart - 1) / splitPart;
        int left = (parts == 1 ? singlePart : parts * splitPart) - length;
        tvCount.setText(getString(R.string.sending_sms_length, left, parts));
    }

    private void sendMessage(View view) {
        // Trimmed, so a message of spaces counts as empty; the trimmed text is what is sent and
        // recorded, while the counter counted the untrimmed text.
        String message = etMessage.getText().toString().trim();
        if ("".equals(message)) {
            etMessage.setError(getString(R.string.sending_sms_empty));
            return;
        }
        if (phoneNumber == null || "".equals(phoneNumber.trim())) {
            Toast.makeText(this, R.string.sending_sms_no_number, Toast.LENGTH_LONG).show();
            return;
        }
        // The trimmed number is URI-encoded so characters such as '+' or '#' survive inside the
        // smsto URI; only apps that handle smsto answer this intent, and sms_body fills in the
        // text.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber.trim())));
        sms.putExtra("sms_body", message);
        try {
            startActivity(sms);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.sending_sms_no_app, Toast.LENGTH_LONG).show();
            return;
        }
        // The note is posted only after the messaging app was started.
        AppCommonUtil commonUtil = new AppCommonUtil(this);
        AppCommonUtil.hideSoftKeyboard(this, view);
        if (!commonUtil.isConnectingToInternet()) {
            // The message is sent; only its record on the server is left out.
            finish();
            return;
        }
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        params.add(new VelvizaNameValuePair("objectRefName", objectRefName));
        params.add(new VelvizaNameValuePair("note", getString(R.string.sending_sms_note, phoneNumber.trim(), message)));
        // Disabled so a second tap cannot post a second note while the request runs; it stays
        // disabled because the screen finishes on the answer.
        btnSend.setEnabled(false);
        ProgressOverlay.showProgress(this);
        // The answer returns through onHttpResponse under the tag "smsNote".
        commonUtil.executeHttpCall(this, "dao/note?a=createNote", params, this, "post", "smsNote", false, true);
    }

    @Override
    public void onHttpResponse(String response, String fromObject) {
        // Answers under other tags are ignored, and the progress overlay stays up for them.
        if (!"smsNote".equals(fromObject)) {
            return;
        }
        ProgressOverlay.removeProgress();
        try {
            // A null response becomes "", which fails to parse and falls into the catch; any
            // parsed answer whose status is not "SUCCESS" also brings the warning.
            if (!"SUCCESS".equals(new JSONObject(response == null ? "" : response).optString("status"))) {
                Toast.makeText(this, R.string.sending_sms_not_recorded, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Log.d("SendingSMS", "onHttpResponse: " + e.getMessage());
            Toast.makeText(this, R.string.sending_sms_not_recorded, Toast.LENGTH_LONG).show();
        }
        // Reached whether the note was stored or not, so the screen closes once per send.
        finish();
    }
}
