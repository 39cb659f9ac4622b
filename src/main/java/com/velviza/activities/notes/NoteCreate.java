/*
 * Adds a note to a record. onCreateView reads the record from the arguments and wires the save
 * button. saveNote refuses an empty note, then posts the note with the record's ids through
 * ActivityForm.send, which handles the answer under the tag createNote.
 */
package com.velviza.activities.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velviza.activities.ActivityForm;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.R;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

/**
 * Screen that adds a note to a record. Arguments: objectId and objectRefId (the record), its
 * objectRefName, and associationType (the kind of record). The note is saved with
 * POST dao/note?a=createNote (sessionKey, objectId, objectRefId, objectRefName, associationType,
 * note), answered with {"status": "SUCCESS", "noteId": ...} or {"status": "FAILURE", "message": ...};
 * on success the screen closes.
 */
public class NoteCreate extends ActivityForm {
    private EditText etNote;
    private long objectId;
    private long objectRefId;
    /**
     * Kept as a field because it both picks the title and is sent with the note.
     */
    private String objectRefName;
    private String associationType;

    public NoteCreate() {
        super("createNote", R.string.note_create_saved, R.string.note_create_failed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the save button is wired, since send relies on both.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        View view = inflater.inflate(R.layout.note_create, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_note_create_title);
        etNote = (EditText) view.findViewById(R.id.et_note_create_text);
        btnSave = (Button) view.findViewById(R.id.btn_note_create_save);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing ids stay 0, the Bundle.getLong default, and are sent as "0".
            objectId = arguments.getLong("objectId");
            objectRefId = arguments.getLong("objectRefId");
            objectRefName = arguments.getString("objectRefName");
            associationType = arguments.getString("associationType");
        }
        // A null or empty name falls back to the plain title.
        tvTitle.setText(objectRefName != null && !"".equals(objectRefName)
                ? getString(R.string.note_create_title_for, objectRefName) : getString(R.string.note_create_title));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote(v);
            }
        });
        return view;
    }

    private void saveNote(View view) {
        // Trimmed first, so a note of only spaces counts as empty, and the trimmed text is what
        // gets sent.
        String note = etNote.getText().toString().trim();
        if ("".equals(note)) {
            // The alert, tagged mandatory, replaces the request: nothing is sent and the button is
            // never disabled.
            new AlertDialogUtil().alertDialogBuilder(context, "Alert", getString(R.string.note_create_empty),
                    1, null, "mandatory", 0, null);
            return;
        }
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        params.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
        // objectRefName and associationType go out as read from the arguments, null when the
        // arguments lacked them.
        params.add(new VelvizaNameValuePair("objectRefName", objectRefName));
        params.add(new VelvizaNameValuePair("associationType", associationType));
        params.add(new VelvizaNameValuePair("note", note));
        // The answer comes back under the tag createNote, given in the constructor.
        send(view, "dao/note?a=createNote", params);
    }
}
