/*
 * Runs a one-shot pick and copy. onCreate opens the system document picker once. onActivityResult
 * takes the chosen content address, gets its display name through getFileName and copies its bytes
 * into the app cache through copyToCache. It then returns the copy's path with the caller's
 * extras, so the caller receives a plain file path rather than a content address. Each handled
 * result ends in finish.
 */
package com.velviza.filemanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import com.velviza.estimates.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a file to attach and returns it to the screen that started this activity for
 * a result. The pick is made in the system's document picker; the file is copied into the app's
 * cache so the caller can read and upload it. The result carries "filePath" (the copy), "fileName"
 * (the name the file had), "mimeType", and the caller's "rowId" and "tagName" extras unchanged, so
 * the attachment can go to the field that asked for it. A cancelled pick returns RESULT_CANCELED.
 */
public class FileManager extends Activity {
    private static final int PICK_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches the picker only on first creation, so a recreation with saved state does not
        // open a second picker while the first request is pending.
        if (savedInstanceState == null) {
            Intent pickFile = new Intent(Intent.ACTION_GET_CONTENT);
            pickFile.addCategory(Intent.CATEGORY_OPENABLE);
            pickFile.setType("*/*");
            try {
                startActivityForResult(pickFile, PICK_FILE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.file_manager_no_picker, Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_FILE) {
            return;
        }
        Uri fileUri = data != null ? data.getData() : null;
        // A cancelled picker and a result with no data both end as RESULT_CANCELED with no extras.
        if (resultCode != RESULT_OK || fileUri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String fileName = getFileName(fileUri);
        try {
            File copy = copyToCache(fileUri, fileName);
            Intent result = new Intent();
            result.putExtra("filePath", copy.getAbsolutePath());
            result.putExtra("fileName", fileName);
            // getType can give null when the provider reports no type, so the caller may receive a
            // null mimeType.
            result.putExtra("mimeType", getContentResolver().getType(fileUri));
            // rowId and tagName are echoed unchanged, and are null when the caller sent none.
            result.putExtra("rowId", getIntent().getStringExtra("rowId"));
            result.putExtra("tagName", getIntent().getStringExtra("tagName"));
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            Log.d("FileManager", "onActivityResult: " + e.getMessage());
            Toast.makeText(this, R.string.file_manager_read_failed, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The name the picked file shows in the picker, or the last part of its address.
     */
    private String getFileName(Uri fileUri) {
        String fileName = null;
        Cursor cursor = getContentResolver().query(fileUri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Falls back when the provider gives no display name: a content address ending in
        // /document/42 gives the name 42.
        if (fileName == null || "".equals(fileName)) {
            fileName = fileUri.getLastPathSegment();
        }
        return fileName;
    }

    /**
     * Copies the picked file into cache/attachments, keeping its name without any folder part.
     */
    private File copyToCache(Uri fileUri, String fileName) throws IOException {
        File folder = new File(getCacheDir(), "attachments");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        // getName drops folder parts, so a name of a/b/report.pdf is written as
        // attachments/report.pdf. A later pick with the same name replaces the earlier copy, since
        // FileOutputStream truncates an existing file.
        File copy = new File(folder, new File(fileName).getName());
        InputStream in = getContentResolver().openInputStream(fileUri);
        // openInputStream may return null; this is turned into the same IOException path as a
        // failed read.
        if (in == null) {
            throw new IOException("cannot open " + fileUri);
        }
        OutputStream out = new FileOutputStream(copy);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
        return copy;
    }
}
