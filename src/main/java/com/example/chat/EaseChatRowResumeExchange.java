/*
 * Renders one resume-exchange system message in a chat list and lets the user answer it. The
 * integer attribute "chat_system" selects the case: 300, 303 and 304 share the request card with
 * accept and refuse buttons on the receiving side, with 303 drawn greyed and disabled; 301 and 305
 * are accept replies carrying a resume URL and id; 302 is a refusal. onInflateView picks a layout
 * from that code and the message direction, onFindViewById wires the views that layout has, and
 * onSetUpView fills in the text. Replies go out through the chat fragment with a Callback whose
 * success handler calls updateConfirmCardState with 303 and, for accept replies, asks the server
 * to mail the resume.
 */
package com.example.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.android.ui.user.ResumeFileActivity;
import com.example.android.ui.user.ResumeImageActivity;
import com.example.android.utils.Utility;
import com.example.android.view.EditTextDrawableClick;
import com.example.jobAndroid.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.MyChatFragment;
import com.hyphenate.chat.SmackChatManager;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.MailRequest;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.user.Resume;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.model.chat.chat.Conversation;
import com.hyphenate.easeui.utils.ConversationHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import java.util.List;

/**
 * Each instance is bound to one message; the fields below are filled by the inflate and find-view
 * hooks and read by the click handlers created there.
 */
public class EaseChatRowResumeExchange extends EaseChatRow {

    public TextView tv_msg;
    public TextView tv_confirm;
    public TextView tv_refuse;
    public View root;
    public TextView tv_preview;
    /**
     * Copy of the message's "chat_system" attribute, 0 when absent; read again in onSetUpView.
     */
    public int code;
    /**
     * Role from ConversationHolder for this conversation; 2 takes the recruiter branches
     * (RecruiterData, recruiter wording), any other value takes the seeker branches.
     */
    public int role;

    /**
     * Layout id chosen in onInflateView; onFindViewById compares it with the layout ids to know
     * which optional views exist, so tv_confirm, tv_refuse and tv_preview stay null for other
     * layouts.
     */
    public int resource;

    public MyChatFragment easeChatFragment;

    public EaseChatRowResumeExchange(Context context, EMMessage message, int position, BaseAdapter adapter,MyChatFragment fragment) {
        super(context, message, position, adapter);
        this.easeChatFragment = fragment;
        // code is set by onInflateView during the super constructor
        if(code == 302 || code == 305 || code == 301){
            // A row built for a reply message (301, 302 or 305) makes the same
            // updateConfirmCardState call with 303 that Callback.onSuccess makes once a reply is
            // sent, so it also happens when such a reply is only displayed.
            updateConfirmCardState(303,fragment,message);
        }
    }

    /**
     * Builds the recruiter's accept reply (code 301) from the request message: the request's
     * "chat_system_value" becomes the text shown to the sender, and the resume URL and id are
     * copied unchanged so the success callback can mail that resume. "target_msg_id" links the
     * reply to the request card.
     */
    private void bossAcceptResume(){
        EMMessage refuseMessage = EMMessage.createTxtSendMessage("test",
                message.conversationId());
        int resumeId  = message.getIntAttribute("chat_system_resume_id",0);
        String resumeUrl  = message.getStringAttribute("chat_system_resume_url","");
        refuseMessage.setAttribute("chat_system_from",message.getStringAttribute("chat_system_value",""));
        refuseMessage.setAttribute("chat_system_resume_url",resumeUrl);
        refuseMessage.setAttribute("chat_system_resume_id",resumeId);
        refuseMessage.setAttribute("target_msg_id",message.getMsgId());
        refuseMessage.setAttribute("chat_system_to", "对方已同意, 您的附件简历已发送给对方");
        refuseMessage.setAttribute("chat_system", 301);
        easeChatFragment.sendMessage(refuseMessage,new Callback(refuseMessage),true);
    }

    /**
     * Keeps names of up to 5 characters; longer ones keep their first 6 characters plus an
     * ellipsis, e.g. "abcdefgh" gives "abcdef...".
     */
    private String getShortName(String name){
        if(name.length() <= 5)
            return name;
        return name.substring(0, 6) + "...";
    }

    private void onMessageCreate(){
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if(statusView != null)
            statusView.setVisibility(View.GONE);
    }

    // role 1 mails with the seeker's own uuid, otherwise with the uuid taken from the conversation id
    private void sendResumeToMail(String email,int resumeId,String token,int role){
        // Runs on the network pool so the blocking sendMail call stays off the UI thread; the
        // non-seeker uuid drops the first character of the conversation id, and the position id
        // comes from the conversation field set in onInflateView.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            MailRequest mailRequest = new MailRequest();
            mailRequest.setAttachmentId(resumeId);
            mailRequest.setEmail(email);
            mailRequest.setUuid(role == 1 ? UserData.INSTANCE.getUuid() : message.conversationId().substring(1));
            mailRequest.setPositionId(conversation.getPositionId());
            RequestInfo<MailRequest> requestInfo = new RequestInfo<>();
            requestInfo.setRequestBody(mailRequest);
            requestInfo.setToken(token);
            StaticDataApiImpl.getInstance().sendMail(requestInfo);
        });
    }
    /**
     * Called for a FAIL status: closes the progress popup, drops the message from the local
     * conversation cache and the list, shows a toast, and calls releaseResumeRequesting on the
     * fragment.
     */
    private void onMessageError(){
        easeChatFragment.dismissPopUp(message.getMsgId());
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
        if(conversation != null){
            SmackChatManager.removeCache(conversation,message);
            easeChatFragment.onMessageChanged(message,null);
        }
        Utility.showToastMsg(getContext().getResources().getString(R.string.msg_send_failed),getContext());
        easeChatFragment.releaseResumeRequesting();
    }

    /**
     * While sending, the row body is hidden and the fragment shows a popup keyed by the message
     * id; onMessageSuccess and onMessageError dismiss it with the same id.
     */
    private void onMessageInProgress(){
        easeChatFragment.popUpMsgInProgress(message.getMsgId());
        if(root != null)
            root.setVisibility(View.GONE);
    }

    private void onMessageSuccess(){
        easeChatFragment.dismissPopUp(message.getMsgId());
        if(root != null)
            root.setVisibility(View.VISIBLE);
    }

    public Conversation conversation;

    /**
     * Forwards only the number of users who acknowledged the message to onAckUserUpdate.
     */
    public EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = list -> onAckUserUpdate(list.size());

    /**
     * Builds the seeker's accept reply (code 305) for one chosen resume. If truncating the name to
     * 20 characters changes nothing, the shown text uses the full "name.extension", otherwise only
     * the truncated name without extension. "chat_system_value" is copied from the request so the
     * 305 success callback can use it as the mail address.
     */
    private void acceptResumeRequest(Resume resume) {
        EMMessage acceptMessage = EMMessage.createTxtSendMessage("test",
                message.conversationId());

        String name = resume.getName() + "." + resume.getExtension();
        String displayName = Utility.truncateStringWithEllipsis(resume.getName(),20);
        String showName = displayName.equals(resume.getName()) ? name : displayName;
        acceptMessage.setAttribute("chat_system_from", "附件简历(" + showName + ")" + "已发送给招聘官");
        acceptMessage.setAttribute("chat_system_resume_url", resume.getFilePath());
        acceptMessage.setAttribute("chat_system_resume_id", resume.getAttachmentId());
        acceptMessage.setAttribute("target_msg_id", message.getMsgId());
        acceptMessage.setAttribute("chat_system_to", resume.getName() + "." + resume.getExtension());
        acceptMessage.setAttribute("chat_system", 305);
        acceptMessage.setAttribute("chat_system_value",message.getStringAttribute("chat_system_value",""));
        easeChatFragment.sendMessage(acceptMessage,new Callback(acceptMessage),true);
    }

    /**
     * Only for more than one resume: installs a list click handler that sends the clicked resume
     * and closes the popup. The confirm handler calls it after setUpPopView and before
     * startResumePopWindow, so the list exists before the handler is set and before it is shown.
     */
    private void onResumeItemClick(){
        List<Resume> resumes = UserData.INSTANCE.getUser().getFileResume();
        if(resumes != null && resumes.size() > 1){
            easeChatFragment.lv_resumes.setOnItemClickListener((parent, view, position, id) -> {
                acceptResumeRequest(resumes.get(position));
                easeChatFragment.resumePopupWindow.dismiss();
            });
        }
    }

    @Override
    public void onInflateView() {
        // Runs during the super constructor, before easeChatFragment is assigned, so this hook
        // only reads message and holder data.
        role = ConversationHolder.getRoleByConversationId(message.conversationId());
        conversation = ConversationHolder.getConversationById(message.conversationId());
        code = message.getIntAttribute("chat_system",0);
        // Request codes use the system-text layout for the requester and the confirm card for the
        // receiver; 301 shows the resume card to its sender and 305 to its receiver; 302 is plain
        // text on both sides. Other codes leave resource unchanged.
        switch (code){
            case 300:
            case 303:
            case 304:
                if(message.direct() == EMMessage.Direct.SEND)
                    resource = R.layout.ease_row_system_text;
                else
                    resource = R.layout.ease_row_confirm_resume;
                break;
            case 301:
                if(message.direct() == EMMessage.Direct.SEND)
                    resource = R.layout.ease_row_card_resume;
                else
                    resource = R.layout.ease_row_system_text;
                break;
            case 302:
                resource = R.layout.ease_row_system_text;
                break;
            case 305:
                if(message.direct() == EMMessage.Direct.SEND)
                    resource = R.layout.ease_row_system_text;
                else
                    resource = R.layout.ease_row_card_resume;
                break;
            default:
                break;
        }
        inflater.inflate(resource,this);
    }

    @Override
    public void onFindViewById() {
        tv_msg = findViewById(R.id.tv_msg);
        root = findViewById(R.id.root);
        // Only the confirm card has the accept and refuse buttons, and only the card layout has
        // the preview button.
        if (resource == R.layout.ease_row_confirm_resume) {
                tv_confirm = findViewById(R.id.tv_confirm);
                tv_refuse = findViewById(R.id.tv_refuse);
                // Code 303 is drawn greyed with both buttons disabled, so a handled request cannot
                // be answered again.
                if (code == 303) {
                    tv_confirm.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
                    tv_msg.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
                    tv_confirm.setEnabled(false);
                    tv_refuse.setEnabled(false);
                } else {
                    tv_confirm.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen));
                    tv_confirm.setEnabled(true);
                    tv_refuse.setEnabled(true);
                    tv_confirm.setOnClickListener(v -> {
                        // A click that fails the network and click check does nothing.
                        if(!Utility.isValidClickWithNetWorkCheck(context))
                            return;
                        // A recruiter needs a stored email before accepting, otherwise a dialog
                        // collects one first; a seeker with no file resume gets a toast, with one
                        // resume sends it directly, and with several chooses from a popup list.
                        if (role == 2) {
                            String email  = RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getEmail();
                            if(TextUtils.isEmpty(email)){
                                showMailAlert();
                            }else{
                                bossAcceptResume();
                            }
                        }else{
                            List<Resume> resumes = UserData.INSTANCE.getUser().getFileResume();
                            if (resumes == null || resumes.isEmpty()) {
                                Utility.showToastMsg("你暂未上传附件简历", getContext());
                                return;
                            }
                            if (resumes.size() == 1) {
                                acceptResumeRequest(resumes.get(0));
                            } else {
                                easeChatFragment.setUpPopView();
                                onResumeItemClick();
                                easeChatFragment.startResumePopWindow();
                            }
                        }
                    });

                    // Refusal sends code 302 with two texts: "chat_system_from" is what the
                    // refusing side reads and "chat_system_to" what the other side reads, worded
                    // by role. It uses the two-argument sendMessage, unlike the accept replies.
                    tv_refuse.setOnClickListener(v -> {
                        if(!Utility.isValidClickWithNetWorkCheck(context))
                            return;
                        EMMessage refuseMessage = EMMessage.createTxtSendMessage("test",
                                message.conversationId());
                        refuseMessage.setAttribute("chat_system", 302);
                        refuseMessage.setAttribute("target_msg_id", message.getMsgId());
                        String msgFrom = "";
                        String msgTo = "";
                        if (role == 2) {
                            msgFrom = "您已经拒绝了对方的发送简历请求";
                            msgTo = "对方拒绝了您的发送简历请求";
                        } else {
                            msgFrom = "您已经拒绝了对方的简历请求";
                            msgTo = "对方拒绝了您的简历请求";
                        }
                        refuseMessage.setAttribute("chat_system_from", msgFrom);
                        refuseMessage.setAttribute("chat_system_to", msgTo);
                        System.out.println("拒绝简历的代码为:" + refuseMessage.getIntAttribute("chat_system", 0));
                        easeChatFragment.sendMessage(refuseMessage, new Callback(refuseMessage));
                    });
                }
        } else if (resource == R.layout.ease_row_card_resume) {
                tv_preview = findViewById(R.id.tv_preview);
        }
    }
    /**
     * Asks the recruiter for an email before accepting; the drawable on the right of the field
     * clears any text.
     */
    private void showMailAlert(){
        View view = View.inflate(getContext(),R.layout.alert_mail_dialog,null);
        EditTextDrawableClick et_mail = view.findViewById(R.id.et_mail);
        et_mail.setDrawableRightListener(v ->{
            if(!et_mail.getText().toString().isEmpty())
                et_mail.setText("");
        });
        et_mail.requestFocus();
        Button bt_ok = view.findViewById(R.id.bt_ok);
        TextView tv_note = view.findViewById(R.id.tv_note);
        tv_note.setText(easeChatFragment.getContext().getString(R.string.chat_mail_note_accept));
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        // Keeps the soft keyboard visible for the focused email field while the dialog is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        bt_ok.setOnClickListener(v -> {
            String mail = et_mail.getText().toString();
            // Empty input and input rejected by StringUtil.isValidEmail each show a toast and keep
            // the dialog open; only a valid address sends the reply and closes it.
            if(mail.isEmpty()){
                Utility.showToastMsg("邮箱地址不能为空",getContext());
            }else if(!StringUtil.isValidEmail(mail)){
                Utility.showToastMsgCenter("邮箱地址不合法",getContext());
            }else{
                bossAcceptResume();
                RequestInfo requestInfo = new RequestInfo<>();
                requestInfo.setToken(RecruiterData.INSTANCE.getToken());
                requestInfo.setUuid(RecruiterData.INSTANCE.getUuid());
                // The address is stored in the shared recruiter info, which the 301 success
                // callback reads to decide whether to mail the resume, and the same object is
                // posted to the server on the network pool.
                RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().setEmail(mail);
                requestInfo.setRequestBody(RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo());
                ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                    RecruiterApiImpl.getInstance().postRecruiterInfo(requestInfo,getContext());
                });
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onViewUpdate(EMMessage msg) {
        // Maps the send status to the matching row handler; other statuses leave the row as it is.
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;

        }
    }

    @Override
    public void onSetUpView() {
        code = message.getIntAttribute("chat_system", 0);
        String value = "";
        // When the sender is the conversation's id the message came from the other side, so the
        // row shows that side's "chat_system_to" text; otherwise it shows the sender's
        // "chat_system_from" text.
        if (message.conversationId().equals(message.getFrom()))
            value = message.getStringAttribute("chat_system_to", "");
        else
            value = message.getStringAttribute("chat_system_from", "");
        tv_msg.setText(value);
        // Repeats the 303 greying, null-checked because only the confirm card has these buttons.
        if(code == 303){
            if (tv_confirm != null && tv_refuse != null && tv_msg != null) {
                tv_confirm.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
                tv_msg.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
                tv_confirm.setEnabled(false);
                tv_refuse.setEnabled(false);
            }
        }
        if(tv_preview != null){
            tv_preview.setOnClickListener(v -> {
                if(!Utility.isValidClickWithNetWorkCheck(context))
                    return;
                String resumeUrl = message.getStringAttribute("chat_system_resume_url","");
                // The extension is whatever follows the last '.'; with no dot, lastIndexOf gives
                // -1, so the whole URL is compared. Only lowercase "jpg", "jpeg" and "png" open
                // the image viewer; every other value opens the file viewer, both in read-only
                // mode.
                String extension = resumeUrl.substring(resumeUrl.lastIndexOf('.') + 1);
                Intent intent = null;
                if(extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png")){
                    intent = new Intent(easeChatFragment.getActivity(),ResumeImageActivity.class);
                }else{
                    intent = new Intent(easeChatFragment.getActivity(),ResumeFileActivity.class);
                }
                intent.putExtra("resumeUrl",resumeUrl);
                intent.putExtra("readOnly",true);
                easeChatFragment.getActivity().startActivity(intent);
            });
        }
    }

    public void onAckUserUpdate(final int count) {
        if (ackedView != null) {
            // Posted to the view so the text is set on the UI thread even when the ack listener is
            // called from another thread.
            ackedView.post(new Runnable() {
                @Override
                public void run() {
                    ackedView.setVisibility(View.VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }

    /**
     * Send callback for the replies built here; it keeps the message it was created for so
     * onSuccess can read that message's code and attributes.
     */
    public class Callback implements EMCallBack {

        public EMMessage emMessage;

        public Callback(EMMessage message) {
            this.emMessage = message;
        }

        @Override
        public void onSuccess() {
            int code = emMessage.getIntAttribute("chat_system",0);
            System.out.println("消息发送成功，代码为:" + code);
            // Every successful reply (accept or refuse) calls updateConfirmCardState with 303 for
            // its message.
            if (code == 301 || code == 305 || code == 302) {
                updateConfirmCardState(303,easeChatFragment, emMessage);
                if(code == 301){
                    String email  = RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getEmail();
                    int resumeId = emMessage.getIntAttribute("chat_system_resume_id",0);
                    String resumeUrl  = emMessage.getStringAttribute("chat_system_resume_url","");
                    // A recruiter accept mails the resume only with a stored recruiter email, a
                    // non-empty URL and an id above 0, then records the URL on the conversation if
                    // it differs.
                    if(!TextUtils.isEmpty(email) && !resumeUrl.isEmpty() && resumeId > 0){
                        sendResumeToMail(email,resumeId,RecruiterData.INSTANCE.getToken(),2);
                        if(!resumeUrl.equals(conversation.getResumeUrl()))
                            conversation.setResumeUrl(resumeUrl);
                    }
                }else if(code == 305){
                    // A seeker accept uses the email copied from the request's "chat_system_value"
                    // and needs an id above 0.
                    String email = emMessage.getStringAttribute("chat_system_value","");
                    int resumeId = emMessage.getIntAttribute("chat_system_resume_id",0);
                    if(!TextUtils.isEmpty(email) && resumeId > 0){
                        sendResumeToMail(email,resumeId,UserData.INSTANCE.getToken(),1);
                    }
                }

            }
        }

        @Override
        public void onError(int code, String error) {

        }

        @Override
        public void onProgress(int progress, String status) {

        }

    }
}
