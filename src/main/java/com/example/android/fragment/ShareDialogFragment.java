/*
 * Presents a bottom-docked share sheet for a position link and sends it to QQ, to a WeChat chat or
 * the WeChat timeline, or to the clipboard. onCreate builds the listener and the QQ and WeChat SDK
 * handles. onCreateDialog copies url, image, title, salay and address from the arguments into
 * fields, builds and stores the dialog, and wires each button. Every share path reads those fields
 * and then dismisses the stored dialog. The WeChat paths load a thumbnail, shrink it to JPEG bytes
 * with bmpToByteArray and send a webpage request, while QQ results come back through
 * onActivityResult to MyIUiListener.
 */
package com.example.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.RemoteLocationHolder;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ShareDialogFragment extends DialogFragment {

    /**
     * These are filled only from the fragment arguments in onCreateDialog. A key missing there
     * stays null and reaches the share text as the word null through string concatenation.
     */
    public String url = null;
    public String image = null;
    public String title = null;
    public String salay = null;
    public String address = null;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public IWXAPI wxApi;
    public Tencent mTencent;
    /**
     * Set in onCreateDialog. Every share action and the cancel button dismiss through this
     * reference, so the share methods depend on the dialog having been built first.
     */
    public AlertDialog dialog;
    public MyIUiListener myIUiListener;
    /**
     * Built once when the class loads, from the REST base URL returned at that moment. Both WeChat
     * paths load it when the item image gives no bitmap.
     */
    public  static String DefaultImageUrl =  RemoteLocationHolder.getRestfulUrl() + "attachment/images/2020/12/30/160933131110252971.png";

    /**
     * Re-encodes the bitmap as JPEG, starting at quality 80 and stepping down by 10 until the
     * bytes fit, then returns the last encoding. The size test divides by 1024 with integer
     * division, so 31,743 bytes counts as 30 and passes while 31,744 bytes does not. A large image
     * tries 80, 70 and so on down to 10, and the quality 10 result is returned whatever its size.
     * With needRecycle set, the bitmap is recycled after encoding and must not be drawn again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Bitmap.CompressFormat dosFormat = Bitmap.CompressFormat.JPEG;
        int quality = 80;
        while (true) {
            bmp.compress(dosFormat, quality, output);
            // stop at the lowest quality step so the quality never goes negative
            if ((output.toByteArray().length / 1024) <= 30 || quality <= 10) {
                break;
            }
            // Clears the previous attempt so that the next compress writes into an empty stream
            // instead of appending to the rejected bytes.
            output.reset();
            quality -= 10;
            dosFormat = Bitmap.CompressFormat.JPEG;
        }

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends the current milliseconds to the type, so type webpage at time 12345 gives
     * webpage12345. A null type yields only the digits.
     */
    private  String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Puts the bare url on the clipboard under the label url, shows a centered confirmation and
     * closes the sheet.
     */
    private  void copy() {
        ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cld = ClipData.newPlainText("url", url);
        manager.setPrimaryClip(cld);
        Utility.showToastMsgCenter("链接已复制 ", getActivity());
        dialog.dismiss();
    }

    /**
     * Scans every installed package for the exact name com.tencent.mm and stops at the first
     * match. A null package list counts as not installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shares to the WeChat timeline scene. Unlike shareWeChat, the title also carries salary and
     * address, and the description is salary and address joined by a full-width comma.
     */
    private  void shareFriends() {
        if (!isWeixinAvilible(getDialog().getContext())) {
            Utility.showToastMsgCenter("您还未安装微信客户端",getActivity());
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //检测跳转页面标题，发送标题
        msg.title = title + "，"+ salay + "，" + address + "～";
        //检测跳转职位摘要内容，发送摘要内容
        msg.description =  salay + "，" + address;

        System.out.println("iamge:" + image);
        // Uses the timeline scene, while shareWeChat sends the same request shape to the session
        // scene.
        sendWithThumb(msg, SendMessageToWX.Req.WXSceneTimeline);
        dialog.dismiss();
    }

    /**
     * The loader returns a bitmap directly, so the image is fetched on a background thread before
     * the request is sent to the given scene.
     */
    private void sendWithThumb(WXMediaMessage msg, int scene) {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            Bitmap bmp = ImageLoaderUtils.loadImageBitmap(image);
            if (bmp == null) bmp = ImageLoaderUtils.loadImageBitmap(this.DefaultImageUrl);
            Bitmap thumbBmp = bmp;
            // Passing true recycles the loaded bitmap as soon as it is encoded, so it is not reused
            // afterwards.
            if (thumbBmp != null) msg.thumbData = bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = scene;
            wxApi.sendReq(req);
        });
    }

    /**
     * Reports each QQ share outcome with a centered toast and a console line. Warnings are
     * ignored.
     */
    public class MyIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Utility.showToastMsgCenter("onComplete: ",getActivity());
            System.out.println("QQ onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            Utility.showToastMsgCenter("onError: " + uiError.errorMessage,getActivity());
            System.out.println("QQ onError");
        }

        @Override
        public void onCancel() {
            Utility.showToastMsgCenter("onCancel: ", getActivity());
            System.out.println("QQ onCancel");
        }

        @Override
        public void onWarning(int i) {

        }
    }

    /**
     * Rebuilt from the current fields on every shareQQ call.
     */
    public Bundle params;
    /**
     * Sends the position to QQ using the SDK's string keys. Unlike the WeChat paths, it passes the
     * image URL itself rather than bitmap bytes, and it makes no install check before calling
     * shareToQQ.
     */
    private void shareQQ() {
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        //检测跳转职位摘要内容，发送摘要内容
        params.putString("summary", salay + "，" + address + "。点击查看职位详情～");
        params.putString("targetUrl", url);
        params.putString("imageUrl", image);
        params.putString("cflag","其它附加功能");
        // A new listener is passed here, while onActivityResult forwards to the myIUiListener
        // field. Both report in the same way.
        mTencent.shareToQQ(getActivity(), params, new MyIUiListener());
        dialog.dismiss();
    }

    /**
     * Shares to a single WeChat chat. The description puts salary, address and a prompt to view
     * details on separate lines, and the title is the bare title.
     */
    private  void shareWeChat() {
        if (!isWeixinAvilible(getDialog().getContext())) {
            Utility.showToastMsgCenter("您还未安装微信客户端",getActivity());
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //检测跳转页面标题，发送标题
        msg.title = title;
        //检测跳转职位摘要内容，发送摘要内容
        msg.description =  salay + "\n" + address + "\n点击查看职位详情～";

        sendWithThumb(msg, SendMessageToWX.Req.WXSceneSession);

        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the QQ SDK with the shared listener. Only request code
        // 10100 combined with result code 10103, 10104 or 11103 also goes to handleResultData,
        // which receives a fresh listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, myIUiListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, new MyIUiListener());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates the listener and SDK handles before any dialog exists, so the click handlers
        // wired later find them ready. The WeChat API is registered under WX_APP_ID right after it
        // is created.
        myIUiListener = new MyIUiListener();
        mTencent = Tencent.createInstance(QQ_APP_ID, getActivity());
        wxApi = WXAPIFactory.createWXAPI(getActivity(), WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent because the AlertDialog takes the view through setView.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_share, null);
        Bundle bundle = getArguments();
        // Without arguments, the fields keep their earlier values, which are null on first
        // creation.
        if (bundle != null) {
            url = bundle.getString("url");
            image = bundle.getString("image");
            title = bundle.getString("title");
            salay = bundle.getString("salay");
            address = bundle.getString("address");
        }


        //先得到构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        TextView mCancelView = contentView.findViewById(R.id.cancel);
        //设置参数
        builder.setView(contentView);// 装载视图


        dialog =  builder.create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Docks the window at the bottom with full width, wrap-content height and the bottom-sheet
        // animation style.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.bottomSheet_animation;
        dialogWindow.setAttributes(layoutParams);
        dialog.show();


        contentView.findViewById(R.id.shareQQ).setOnClickListener(v -> {
            shareQQ();
        });

        contentView.findViewById(R.id.shareWeChat).setOnClickListener(v -> {
            shareWeChat();
        });

        contentView.findViewById(R.id.shareFriends).setOnClickListener(v -> {
            shareFriends();
        });

        contentView.findViewById(R.id.shareCopy).setOnClickListener(v -> {
            copy();
        });

        mCancelView.setOnClickListener(v -> {
            dialog.dismiss();
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整大小
        WindowManager wm = getActivity().getWindowManager();
        Display d = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // Forces the width to the display width in pixels, for example 1080 on a 1080-pixel-wide
        // screen. The height keeps the window's current attribute, which is the WRAP_CONTENT set
        // in onCreateDialog.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

}
