// Stand-in for Tencent's X5 (TBS) SDK TbsReaderView (the served build throws "Current SDK not support
// TbsReaderView" here): a plain file viewer that shows the file's name and size, and
// the text itself for plain-text files.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TbsReaderView extends FrameLayout {
    private static final long MAX_TEXT_BYTES = 256 * 1024;
    private final TextView content;
    private String fileType = "";

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    /** The callback receives reader actions (menus, titles) that this plain viewer does not have. */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        content = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        scroll.addView(content);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Prepares for a file type (its extension); any named type can be shown by name, so only an empty one fails. */
    public boolean preOpen(String type, boolean isTemp) {
        fileType = type == null ? "" : type.toLowerCase();
        return !fileType.isEmpty();
    }

    /** Shows the file named by "filePath". */
    public void openFile(Bundle args) {
        File file = new File(args.getString("filePath", ""));
        StringBuilder text = new StringBuilder(file.getName()).append('\n').append(file.length()).append(" bytes");
        if (!file.isFile()) {
            text.append("\n(file not found)");
        } else if ("txt".equals(fileType) && file.length() <= MAX_TEXT_BYTES) {
            try {
                text.append("\n\n").append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                text.append("\n(").append(e.getMessage()).append(')');
            }
        }
        content.setText(text);
    }

    public void onStop() {
        content.setText("");
    }
}
