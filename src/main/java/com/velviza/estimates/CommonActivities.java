package com.velviza.estimates;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.layoutgeneration.LayoutGeneration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Host for the app's screens when they are opened outside the home page. It shows the support
 * Fragment named by the "fragmentClass" extra (with the "fragmentArguments" bundle as its
 * arguments) and, like the home page, stacks further screens over it with switchFragment. It also
 * serves the forms shown in it: a file picked in FileManager (request code 10) or a photo taken with
 * captureMethod is uploaded as a document and shown on the upload field that asked for it, and a
 * document download address is opened with downloadFile.
 * <p>
 * Upload: POST dao/document?a=uploadDocument&ac=common with sessionKey, documentName, mimeType,
 * documentContent (Base64) and, when given, objectRefId; answered with {"document": {documentId,
 * documentName, ...}}.
 */
public class CommonActivities extends AppCompatActivity implements OnHttpResponse {
    private static final int REQUEST_FILE = 10;
    private static final int REQUEST_CAPTURE = 11;

    private String uploadRowId;
    private String uploadTagName;
    private String uploadObjectRefId;
    private String uploadIsFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activities);
        if (savedInstanceState == null) {
            String fragmentClass = getIntent().getStringExtra("fragmentClass");
            if (fragmentClass != null) {
                Fragment fragment = Fragment.instantiate(this, fragmentClass,
                        getIntent().getBundleExtra("fragmentArguments"));
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.common_activities_container, fragment, fragmentClass).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppAnalyticsUtil.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppAnalyticsUtil.activityPaused();
    }

    /**
     * Shows the fragment under the given tag over the current screen, which is hidden and kept on
     * the back stack, so going back shows it again. Every screen shown here, the first one too,
     * has a back stack entry named by its tag, as AppCommonUtil reads the screens from it.
     */
    public void switchFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = null;
        for (Fragment shown : fragmentManager.getFragments()) {
            if (shown != null && !shown.isHidden() && shown.getId() == R.id.common_activities_container) {
                current = shown;
            }
        }
        if (current != null) {
            transaction.hide(current);
        }
        transaction.addToBackStack(tag);
        transaction.add(R.id.common_activities_container, fragment, tag);
        transaction.commit();
    }

    /**
     * Takes a photo with the camera app; the photo is uploaded and attached to the upload field
     * tagged tagName (in row rowId when given).
     *
     * @param objectRefId record the document is filed under, or null for a form not saved yet
     * @param isFrom      "fileUpload" for a form's upload field
     */
    public void captureMethod(String rowId, String tagName, String objectRefId, String isFrom) {
        uploadRowId = rowId;
        uploadTagName = tagName;
        uploadObjectRefId = objectRefId;
        uploadIsFrom = isFrom;
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.common_activities_no_camera, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the download address of a document, the answer of getDocumentDownloadUrl
     * ({"downloadUrl": ...}), in the app that handles it.
     */
    public void downloadFile(String responseBody, Context context) {
        String downloadUrl = null;
        try {
            downloadUrl = new JSONObject(responseBody == null ? "" : responseBody).optString("downloadUrl");
        } catch (JSONException e) {
            Log.d("CommonActivities", "downloadFile: " + e.getMessage());
        }
        if (downloadUrl == null || "".equals(downloadUrl)) {
            Toast.makeText(context, R.string.common_activities_download_failed, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.common_activities_no_viewer, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_FILE) {
                uploadRowId = data.getStringExtra("rowId");
                uploadTagName = data.getStringExtra("tagName");
                uploadObjectRefId = null;
                uploadIsFrom = "fileUpload";
                String filePath = data.getStringExtra("filePath");
                if (filePath != null) {
                    uploadDocument(data.getStringExtra("fileName"), data.getStringExtra("mimeType"),
                            readFile(new File(filePath)));
                }
            } else if (requestCode == REQUEST_CAPTURE) {
                Bundle extras = data.getExtras();
                Object photo = extras != null ? extras.get("data") : null;
                if (photo instanceof Bitmap) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    String photoName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                            .format(new Date()) + ".jpg";
                    uploadDocument(photoName, "image/jpeg", jpeg.toByteArray());
                }
            }
        } catch (IOException e) {
            Log.d("CommonActivities", "onActivityResult: " + e.getMessage());
            Toast.makeText(this, R.string.common_activities_upload_failed, Toast.LENGTH_LONG).show();
        }
    }

    private byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                content.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return content.toByteArray();
    }

    private void uploadDocument(String documentName, String mimeType, byte[] content) {
        AppCommonUtil commonUtil = new AppCommonUtil(this);
        if (!commonUtil.isConnectingToInternet()) {
            commonUtil.showConfirmation(null);
            return;
        }
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("documentName", documentName));
        params.add(new VelvizaNameValuePair("mimeType", mimeType != null ? mimeType : "application/octet-stream"));
        params.add(new VelvizaNameValuePair("documentContent", Base64.encodeToString(content, Base64.NO_WRAP)));
        if (uploadObjectRefId != null) {
            params.add(new VelvizaNameValuePair("objectRefId", uploadObjectRefId));
        }
        ProgressOverlay.showProgress(this);
        commonUtil.executeHttpCall(this, "dao/document?a=uploadDocument&ac=common", params, this, "post",
                "uploadDocument", false, true);
    }

    @Override
    public void onHttpResponse(String response, String fromObject) {
        if (!"uploadDocument".equals(fromObject)) {
            return;
        }
        ProgressOverlay.removeProgress();
        JSONObject document = null;
        try {
            document = new JSONObject(response == null ? "" : response).optJSONObject("document");
        } catch (JSONException e) {
            Log.d("CommonActivities", "onHttpResponse: " + e.getMessage());
        }
        if (document == null) {
            Toast.makeText(this, R.string.common_activities_upload_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // Only an upload field of a form asks for an upload here.
        if ("fileUpload".equals(uploadIsFrom)) {
            LayoutGeneration.setAttachedDocumentView(this, document, uploadRowId, uploadTagName);
        }
    }
}
