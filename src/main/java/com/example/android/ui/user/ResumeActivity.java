/*
 * Lists the attachment resumes and chains the upload flow: a result under PICK_PHOTO or PICK_FILE
 * sends the first picked path to the matching preview screen under PREVIEW_PHOTO or PREVIEW_FILE,
 * and a RESULT_OK from a preview starts upload. Every change, upload, rename or delete, goes
 * through run, which calls the server on the network pool and reloads through load on success.
 * load replaces resumes and the adapter together and also stores the list on UserData's user, so a
 * row position always indexes resumes.
 */
package com.example.android.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.android.fragment.ChoseResumeFileFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.user.Resume;
import com.hyphenate.common.model.user.ResumeRecord;
import com.hyphenate.common.utils.ThreadPoolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The job seeker's attachment resumes. Upload a photo or a file (ChoseResumeFileFragment, then the
 * preview screens to confirm), open one in the viewer, rename or delete one with a long press.
 */
public class ResumeActivity extends EpinBaseActivity {
    /** Request codes of ChoseResumeFileFragment's pickers, and of the two preview screens. */
    public static final int PICK_FILE = 105, PREVIEW_FILE = 106, PICK_PHOTO = 107, PREVIEW_PHOTO = 108;
    public ListView lv_resume;
    public View empty_list;
    /**
     * Replaced as a whole by load; the click handlers index it by row position, so it must change
     * together with the adapter.
     */
    public List<Resume> resumes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isResuming is set, onCreate stops here, with no layout, listeners or load.
        if (isResuming.get()) return;
        setContentView(R.layout.activity_resume);
        lv_resume = findViewById(R.id.lv_resume);
        empty_list = findViewById(R.id.empty_list);
        findViewById(R.id.btn_upload).setOnClickListener(v -> {
            // When Utility.isValidClick returns false the tap is ignored and no sheet opens.
            if (Utility.isValidClick()) new ChoseResumeFileFragment().show(getSupportFragmentManager(), null);
        });
        // Reads resumes at tap time, so it uses the list from the latest load.
        lv_resume.setOnItemClickListener((parent, view, position, id) -> open(resumes.get(position)));
        lv_resume.setOnItemLongClickListener((parent, view, position, id) -> {
            // Captured at the long press, so the dialog acts on this record even if a reload
            // replaces the list while it is open.
            Resume resume = resumes.get(position);
            new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.resume_rename), getString(R.string.resume_delete)},
                    (dialog, which) -> {
                        // Entry 0 renames; entry 1 deletes by id through run, which reloads the
                        // list when the server returns 200.
                        if (which == 0) rename(resume);
                        else run(() -> UserApiImpl.getInstance().deleteUserResumeRecord(uuid(), token(), resume.getId()));
                    }).show();
            // Returning true consumes the long press, so the row's normal click does not also open
            // the resume.
            return true;
        });
        // Set before anything else, so the caller sees RESULT_OK when this screen finishes,
        // whether or not anything changed.
        setResult(RESULT_OK);
        load();
    }

    private static String uuid() {
        return UserData.INSTANCE.getUuid();
    }

    private static String token() {
        return UserData.INSTANCE.getToken();
    }

    private void load() {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<List<Resume>> body = UserApiImpl.getInstance().getUserResume(uuid(), token());
            if (!Utility.authenticationValid(this, body.getCode())) return;
            runOnUiThread(() -> {
                if (body.getCode() != 200) {
                    Utility.showErrorMsgByResponse(body, this);
                    return;
                }
                // A null list from the server is treated as empty, so the placeholder shows.
                resumes = body.getData() == null ? new ArrayList<>() : body.getData();
                // Keeps the user held in UserData in step with what this screen shows.
                UserData.INSTANCE.getUser().setFileResume(resumes);
                List<String> names = new ArrayList<>();
                // Rows show name and extension joined by a dot: name "cv" and extension "pdf" give
                // "cv.pdf".
                for (Resume resume : resumes) names.add(resume.getName() + "." + resume.getExtension());
                lv_resume.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
                empty_list.setVisibility(resumes.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    /** Runs a change on the network pool, then reloads the list or shows the server's message. */
    private void run(java.util.concurrent.Callable<ResponseBody<?>> change) {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<?> body;
            try {
                // Exceptions from the call, network or parsing alike, are caught here and shown as
                // a toast instead of ending the pool thread.
                body = change.call();
            } catch (Exception e) {
                // An exception with no message shows its toString, typically the class name.
                String message = e.getMessage() == null ? e.toString() : e.getMessage();
                runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
                return;
            }
            // Same check as load: when it returns false, no reload and no message.
            if (!Utility.authenticationValid(this, body.getCode())) return;
            // On success load starts another request on the pool and redraws on the UI thread
            // itself.
            if (body.getCode() == 200) load();
            else runOnUiThread(() -> Utility.showErrorMsgByResponse(body, this));
        });
    }

    private void open(Resume resume) {
        // A null extension counts as "", and lowercasing lets "JPG" match; only jpg, jpeg and png
        // go to the image viewer, anything else, such as "pdf", goes to the file viewer.
        String extension = resume.getExtension() == null ? "" : resume.getExtension().toLowerCase();
        boolean image = extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png");
        Intent intent = new Intent(this, image ? ResumeImageActivity.class : ResumeFileActivity.class);
        // The stored file path is passed under the key "resumeUrl".
        intent.putExtra("resumeUrl", resume.getFilePath());
        startActivity(intent);
    }

    private void rename(Resume resume) {
        EditText name = new EditText(this);
        name.setText(resume.getName());
        new AlertDialog.Builder(this).setTitle(R.string.resume_rename).setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    RequestInfo<ResumeRecord> info = new RequestInfo<>();
                    info.setUuid(uuid());
                    info.setToken(token());
                    // Sends the record's own id and attachment id with the trimmed text as the new
                    // name.
                    info.setRequestBody(new ResumeRecord(resume.getId(), name.getText().toString().trim(), resume.getAttachmentId()));
                    run(() -> UserApiImpl.getInstance().updateUserResumeRecord(info));
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Uploads the confirmed file, then saves it as a resume record named after the file. */
    private void upload(String path) {
        File file = new File(path);
        String fileName = file.getName();
        // Strips only the last extension: "my.cv.pdf" becomes "my.cv", and "cv" with no dot stays
        // "cv".
        String name = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        // Both requests run inside one callable on the pool; when the upload's code is not 200,
        // that body is returned so run shows its error and no record is created.
        run(() -> {
            RequestInfo<RequestBody> packet = new RequestInfo<>();
            packet.setUuid(uuid());
            packet.setToken(token());
            // The file goes as a single multipart part named "file", typed
            // application/octet-stream whatever its real type.
            packet.setRequestBody(new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file)).build());
            ResponseBody<Resume> uploaded = UserApiImpl.getInstance().uploadUserResume(packet);
            if (uploaded.getCode() != 200) return uploaded;
            RequestInfo<ResumeRecord> record = new RequestInfo<>();
            record.setUuid(uuid());
            record.setToken(token());
            // Id 0 for a new record, tied to the attachment id the upload returned.
            record.setRequestBody(new ResumeRecord(0, name, uploaded.getData().getAttachmentId()));
            return UserApiImpl.getInstance().uploadUserResumeRecord(record);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or preview, or one with no data, is ignored.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == PICK_PHOTO || requestCode == PICK_FILE) {
            // Only the first selected path is used.
            ArrayList<String> picked = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (picked == null || picked.isEmpty()) return;
            Intent preview = new Intent(this, requestCode == PICK_PHOTO ? ResumeImagePreviewActivity.class : ResumeFilePreviewActivity.class);
            preview.putExtra("resumeFullPath", picked.get(0));
            // The preview's request code follows the pick's: PICK_PHOTO leads to PREVIEW_PHOTO,
            // PICK_FILE to PREVIEW_FILE.
            startActivityForResult(preview, requestCode == PICK_PHOTO ? PREVIEW_PHOTO : PREVIEW_FILE);
        } else if (requestCode == PREVIEW_PHOTO || requestCode == PREVIEW_FILE) {
            // The preview returns the path under "resumeFullPath", the same key it was given.
            upload(data.getStringExtra("resumeFullPath"));
        }
    }
}
