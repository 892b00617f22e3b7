/*
 * Tests attachment resumes. A seeker uploads files through ResumeActivity's chooser, renames and
 * deletes them from the list, and opens one. A recruiter opens another seeker's uploaded PDF
 * through ResumeFileActivity. upload() plays out the whole chooser, picker and preview flow by
 * answering each started intent by hand. reader() pulls out the text the document view shows,
 * which starts with the file name and the byte count. Server state is checked through stored(),
 * which needs account to be set by resumes().
 */
package com.example.android.ui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.android.ui.SplashActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.constants.AppConstants;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.user.Resume;
import com.hyphenate.common.model.user.ResumeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import testsupport.Accounts;
import testsupport.App;

/** Attachment resumes and their viewer (a recruiter opens a candidate's attachment). */
@RunWith(RobolectricTestRunner.class)
public class ResumeJobsTest {
    /**
     * Decoded with flag 0 (Base64.DEFAULT) and used as the content of the image upload.
     */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
    /**
     * A minimal PDF body. Its byte length is what the document view reports.
     */
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj << >> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    /**
     * Set by resumes(). stored() reads its uuid and token.
     */
    private LoginResponse account;

    /** From the start to MainActivity's "me" tab, then its attachment entry (ll_attachment). */
    private ResumeActivity resumes() {
        account = Accounts.seeker(App.app(), "张三");
        Accounts.storeLogin(App.app(), account, 1);
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        App.settle(3000);
        Activity main = App.follow();
        ((RadioGroup) main.findViewById(R.id.main_rg)).check(R.id.rb_my);
        App.settle(1600);
        // Clicked directly after a 1600 ms settle, which clears the click throttle.
        main.findViewById(R.id.ll_attachment).performClick();
        return App.start(App.nextStarted());
    }

    private static File write(String name, byte[] bytes) throws IOException {
        // Written to the app's cache directory so that the path returned by the picker points to a
        // real file.
        File file = new File(App.app().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Upload button, the chooser's entry, the picker answering with the file, then the preview's confirm. */
    private static Activity upload(ResumeActivity screen, int entry, File file) {
        // Each click is preceded by a 1600 ms settle so the throttle lets it through.
        App.settle(1600);
        screen.findViewById(R.id.btn_upload).performClick();
        App.settle(1600);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getPath());
        // The picker is answered with a "SELECTED_PHOTOS" list holding the single file path. This
        // happens for the document entry as well as the photo entry.
        shadowOf(screen).receiveResult(App.nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        // After receiving the picked file, ResumeActivity starts a preview screen. Confirming
        // there returns a result, which is delivered back to the list screen.
        Activity preview = App.start(App.nextStarted());
        preview.findViewById(R.id.bt_confirm_add_resume).performClick();
        shadowOf(screen).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        App.settle();
        return preview;
    }

    private static String shown(ListView list, int position) {
        // Rows are built fresh with no recycled view and read as TextViews.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** Long-presses the list item and picks the action (0 rename, 1 delete). */
    private static void longPress(ListView list, int position, int action) {
        // The long-click listener is called directly with a null view. The latest dialog's item 0
        // renames and item 1 deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(action);
        App.settle();
    }

    private List<Resume> stored() {
        // Fetches the attachment list from the server on every call.
        return UserApiImpl.getInstance().getUserResume(account.getUuid(), account.getToken()).getData();
    }

    /** What the stand-in TbsReaderView shows. */
    private static String reader(Activity viewer) {
        // The text sits in tbsView's first child group, inside that group's first child group, as
        // its first TextView.
        ViewGroup view = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.tbsView)).getChildAt(0);
        return ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void uploadRenameDeleteAndOpenAttachmentResumes() throws IOException {
        ResumeActivity screen = resumes();
        assertEquals(View.VISIBLE, screen.empty_list.getVisibility());
        upload(screen, R.id.photos, write("证件照简历.png", PNG));
        Activity preview = upload(screen, R.id.file, write("张三简历.pdf", PDF));
        // The reader text is also the assertion message, so it appears in the report if the check
        // fails.
        assertTrue(reader(preview), reader(preview).startsWith("张三简历.pdf\n" + PDF.length + " bytes"));
        // The list reloads in the background, so the test waits for both rows.
        App.await(() -> screen.lv_resume.getAdapter() != null && screen.lv_resume.getAdapter().getCount() == 2);
        assertEquals("证件照简历.png 张三简历.pdf", shown(screen.lv_resume, 0) + " " + shown(screen.lv_resume, 1));
        // The server keeps upload order, and it stores the extension without the dot.
        assertEquals("png pdf", stored().get(0).getExtension() + " " + stored().get(1).getExtension());
        assertEquals(View.GONE, screen.empty_list.getVisibility());

        longPress(screen.lv_resume, 0, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("近照");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list shows the name with the extension added back on ("近照.png"), while the server
        // stores only "近照".
        App.await(() -> shown(screen.lv_resume, 0).equals("近照.png"));
        assertEquals("近照", stored().get(0).getName());

        // Deletes row 1, the PDF, with no further confirmation.
        longPress(screen.lv_resume, 1, 1);
        App.await(() -> screen.lv_resume.getAdapter().getCount() == 1);
        assertEquals(1, stored().size());

        App.settle(1600);
        // Tapping the remaining PNG opens the image viewer. Its progress bar is hidden once the
        // image has loaded.
        screen.lv_resume.performItemClick(null, 0, 0);
        ResumeImageActivity viewer = App.start(App.nextStarted());
        ImageView image = viewer.findViewById(R.id.image_detail);
        App.await(() -> image.getDrawable() != null);
        assertEquals(View.GONE, viewer.progressBar.getVisibility());
    }

    @Test
    public void refusedFileTypeShowsTheServersMessage() throws IOException {
        ResumeActivity screen = resumes();
        // The server refuses a .txt file. Its message is shown as a toast, and the list stays
        // empty.
        upload(screen, R.id.file, write("notes.txt", "text".getBytes(StandardCharsets.UTF_8)));
        App.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("简历只支持pdf、doc、docx、jpg、png格式", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, screen.empty_list.getVisibility());
    }

    /** A candidate's pdf, uploaded and recorded through the app's Api as ResumeActivity does: its URL. */
    private static String candidatesPdf() {
        LoginResponse candidate = Accounts.seeker(App.app(), "王五");
        // Uploads in two steps: a multipart "file" part returns an attachment, and a record then
        // names it "王五简历" and links it by attachment id.
        RequestInfo<RequestBody> upload = new RequestInfo<>();
        upload.setUuid(candidate.getUuid());
        upload.setToken(candidate.getToken());
        upload.setRequestBody(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "cv.pdf", RequestBody.create(MediaType.parse("application/pdf"), PDF)).build());
        Resume file = UserApiImpl.getInstance().uploadUserResume(upload).getData();
        RequestInfo<ResumeRecord> record = new RequestInfo<>();
        record.setUuid(candidate.getUuid());
        record.setToken(candidate.getToken());
        record.setRequestBody(new ResumeRecord(0, "王五简历", file.getAttachmentId()));
        // The record's file path is used as the URL the viewer downloads.
        return UserApiImpl.getInstance().uploadUserResumeRecord(record).getData().getFilePath();
    }

    private static ResumeFileActivity openAsRecruiter(String resumeUrl) {
        // System.nanoTime() makes the company name unique in each test run.
        LoginResponse recruiter = Accounts.recruiter(App.app(), "李经理", "附件简历网络科技有限公司" + System.nanoTime());
        Accounts.storeLogin(App.app(), recruiter, 2);
        // readOnly opens the viewer without the confirm button.
        return App.start(new Intent(App.app(), ResumeFileActivity.class).putExtra("resumeUrl", resumeUrl).putExtra("readOnly", true));
    }

    @Test
    public void recruiterOpensCandidatesAttachment() throws IOException {
        String url = candidatesPdf();
        ResumeFileActivity viewer = openAsRecruiter(url);
        App.await(() -> reader(viewer).contains("bytes"));
        // The cached file is named after the last URL segment, so a URL ending in /files/x.pdf is
        // cached as x.pdf.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(reader(viewer).startsWith(fileName + "\n" + PDF.length + " bytes"));
        // The downloaded bytes are kept in the documents resume cache and must equal the uploaded
        // PDF exactly.
        assertArrayEquals(PDF, Files.readAllBytes(new File(AppConstants.getDocumentsResumeCacheDir(viewer), fileName).toPath()));
        assertEquals(View.GONE, viewer.findViewById(R.id.bt_confirm_add_resume).getVisibility());
        assertEquals(View.GONE, viewer.progressBar.getVisibility());
    }

    @Test
    public void missingAttachmentIsNotCachedAsTheResume() {
        // Points at a file that the server does not have.
        ResumeFileActivity viewer = openAsRecruiter(RemoteLocationHolder.getRestfulUrl() + "attachment/files/gone.pdf");
        App.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("附件简历加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // After a failed download, no file named after the URL is left in the cache.
        assertFalse(new File(AppConstants.getDocumentsResumeCacheDir(viewer), "gone.pdf").exists());
    }
}
