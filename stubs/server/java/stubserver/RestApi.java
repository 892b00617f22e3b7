// Stand-in for the app's backend (no such server exists on this machine): the REST routes that the
// app's *ApiImpl classes call (numbers refer to shared/notes/REST.md; the conversations and interviews
// they read are written by the chat server, Chat), plus the stand-in's own admin
// route for the company audit that a person does at the real backend:
//   POST /_stub/company/{id}/audit  {"pass":true} | {"pass":false,"reason":"..."}
// Every reply is computed from the state that earlier requests stored.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RestApi {

    static final int ROLE_USER = 1;
    static final int ROLE_RECRUITER = 2;
    /** The greeting id the app uses for a self-written greeting (GreetingActivity). */
    static final int CUSTOM_GREETING = 999;
    /** SMSRequest.signature is md5("diordna" + timestamp), as LoginActivity computes it. */
    static final String SIGNATURE_SALT = "diordna";
    static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    static final int SMS_CODE_EXPIRE_SECONDS = (int) (State.SMS_CODE_LIFETIME_MS / 1000);
    static final Map<String, String> IMAGE_TYPES = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg",
            "png", "image/png", "gif", "image/gif", "webp", "image/webp");

    private interface Handler {
        Http.Reply handle(Http.Request request, Matcher path);
    }

    private record Route(String method, Pattern path, boolean needsToken, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();
    private final State state;
    private final ReferenceData reference;
    private final StubServer.Log log;
    /** Key of the video interview rooms' tokens (HS256). */
    private final byte[] roomKey = new byte[32];

    RestApi(State state, ReferenceData reference, StubServer.Log log) {
        this.state = state;
        this.reference = reference;
        this.log = log;
        new SecureRandom().nextBytes(roomKey);
        // Login and account (#1-4)
        add("POST", "v1/sms/login-code", false, this::postLoginCode);
        add("POST", "v1/login/phone", false, this::postLoginPhone);
        add("POST", "v1/sms/change-mobile", true, this::postChangeMobileCode);
        add("POST", "v1/common/change-mobile", true, this::postChangeMobile);
        // The job seeker's profile (#5-17)
        add("GET", "v1/users/([^/]+)", true, this::getUser);
        add("PATCH", "v1/users/([^/]+)", true, this::patchUser);
        add("POST", "v1/users/([^/]+)/basic-info", true, this::postUserInfo);
        add("PATCH", "v1/users/([^/]+)/basic-info", true, (request, path) -> {
            State.Account account = own(request, path, ROLE_USER);
            account.userInfo = patchGreeting(request, account.userInfo, Models.UserInfo.class, ROLE_USER);
            return Http.Reply.ok(null);
        });
        add("POST", "v1/users/([^/]+)/certification", true, this::postCertification);
        entries("work-experience", account -> account.workExperience, Models.WorkExperience.class);
        entries("educate-experience", account -> account.educateExperience, Models.EducateExperience.class);
        entries("project-experience", account -> account.projectExperience, Models.ProjectExperience.class);
        add("POST", "v1/users/([^/]+)/desires", true, this::postJobDesire);
        add("DELETE", "v1/users/([^/]+)/desires/(\\d+)", true, (request, path) ->
                deleteEntry(own(request, path, ROLE_USER).jobDesire, path));
        // The recruiter's profile (#43-45)
        add("GET", "v1/recruiter/([^/]+)", true, this::getRecruiter);
        add("POST", "v1/recruiter/([^/]+)/basic-info", true, this::postRecruiterInfo);
        add("PATCH", "v1/recruiter/([^/]+)/basic-info", true, (request, path) -> {
            State.Account account = own(request, path, ROLE_RECRUITER);
            account.recruiterInfo = patchGreeting(request, account.recruiterInfo, Models.RecruiterInfo.class, ROLE_RECRUITER);
            return Http.Reply.ok(null);
        });
        // Reference lists (#68 in its cityCode form, #86-100)
        add("GET", "v1/city", true, list("cities"));
        add("GET", "v1/city/business-area", true, (request, path) -> {
            String cityCode = request.query.get("cityCode");
            if (cityCode == null || cityCode.isEmpty()) {
                throw new Http.Fail(400, "缺少cityCode");
            }
            return Http.Reply.ok(reference.cityAreas(cityCode));
        });
        add("GET", "v1/industry", false, list("industries"));
        add("GET", "v1/common/industry", false, list("industryFilter"));
        add("GET", "v1/position-type", false, list("positionTypes"));
        add("GET", "v1/position-skill/(\\d+)", true, (request, path) ->
                Http.Reply.ok(reference.positionSkills(Integer.parseInt(path.group(1)))));
        add("GET", "v1/certification", false, list("certificates"));
        add("GET", "v1/common/company-scale", true, list("companyScale"));
        add("GET", "v1/common/financing", true, list("financing"));
        add("GET", "v1/common/welfare", false, list("welfare"));
        add("GET", "v1/common/education", true, list("education"));
        add("GET", "v1/common/work-experience", true, list("workExperience"));
        add("GET", "v1/common/work-status", true, list("workStatus"));
        add("GET", "v1/common/salary", true, list("salary"));
        add("GET", "v1/common/position-status", false, list("positionStatus"));
        add("GET", "v1/greeting", true, (request, path) -> Http.Reply.ok(reference.greetings(request.queryInt("role", 0))));
        // Uploads (#101) and the uploaded files
        add("POST", "v1/files/images", true, this::postImage);
        add("GET", "attachment/images/.+", false, this::getFile);
        // Feedback to customer service (#84): {content, images}, kept in the state and logged for customer service
        add("POST", "v1/feedback", true, (request, path) -> {
            JsonObject feedback = request.json(JsonObject.class);
            if (!feedback.has("content") || feedback.get("content").getAsString().isBlank()) {
                throw new Http.Fail(400, "请填写反馈内容");
            }
            state.feedback.add(feedback);
            log.line("feedback from " + request.account.uuid + ": " + feedback.get("content").getAsString() + " " + feedback.get("images"));
            return Http.Reply.ok(null);
        });
        // Conversations (#21-23, #47-49, #79-80) and interviews (#28, #50, #81-82)
        for (boolean userSide : new boolean[]{true, false}) {
            String side = userSide ? "v1/user/([^/]+)/" : "v1/recruiter/([^/]+)/";
            add("GET", side + "conversation", true, (request, path) -> getConversations(request, path, userSide));
            add("POST", side + "conversation", true, (request, path) -> postConversation(request, path, userSide));
            add("DELETE", side + "conversation/([^/]+)", true, (request, path) -> deleteConversation(request, path, userSide));
            add("GET", side + "interview", true, (request, path) -> getInterviews(request, path, userSide));
        }
        add("GET", "v1/conversation/missing/([^/]+)", true, (request, path) -> getConversation(request, path, true));
        add("GET", "v1/conversation/([^/]+)", true, (request, path) -> getConversation(request, path, false));
        add("GET", "v1/interview/(\\d+)", true, (request, path) -> Http.Reply.ok(interview(request, path)));
        add("GET", "v1/interview/(\\d+)/jwt", true, this::getInterviewRoom);
        // The stand-in's admin route
        add("POST", "_stub/company/(\\d+)/audit", false, this::postCompanyAudit);
        Updates.routes().forEach(route -> add(route.method(), route.path(), false, route.handler()::apply));
    }

    private void add(String method, String path, boolean needsToken, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), needsToken, handler));
    }

    /** POST users/{uuid}/{section} (add or update, answers ResponseId) and DELETE users/{uuid}/{section}/{id}. */
    private <T extends Models.Entry> void entries(String section, Function<State.Account, List<T>> list, Class<T> type) {
        add("POST", "v1/users/([^/]+)/" + section, true, (request, path) ->
                saveEntry(list.apply(own(request, path, ROLE_USER)), request.json(type)));
        add("DELETE", "v1/users/([^/]+)/" + section + "/(\\d+)", true, (request, path) ->
                deleteEntry(list.apply(own(request, path, ROLE_USER)), path));
    }

    /** Called with the state's lock held. */
    Http.Reply handle(Http.Request request) {
        String path = request.path.replaceFirst("^/+", "");
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path().matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method().equals(request.method)) {
                continue;
            }
            try {
                if (route.needsToken()) {
                    request.account = state.accountByToken(request.header("access-token"));
                    if (request.account == null) {
                        return Http.Reply.fail(401, "登录已失效，请重新登录");
                    }
                }
                return route.handler().handle(request, matcher);
            } catch (Http.Fail fail) {
                return Http.Reply.fail(fail.code, fail.getMessage());
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                     | ClassCastException | NumberFormatException e) {
                return Http.Reply.fail(400, "请求格式错误");
            }
        }
        return pathKnown ? Http.Reply.fail(405, "不支持的请求方法") : Http.Reply.fail(404, "接口不存在");
    }

    // ---- login and account ----

    private Http.Reply postLoginCode(Http.Request request, Matcher path) {
        sendSmsCode("login", checkedSmsRequest(request).mobile);
        return Http.Reply.ok(Map.of("expireTime", SMS_CODE_EXPIRE_SECONDS));
    }

    private Http.Reply postLoginPhone(Http.Request request, Matcher path) {
        Models.MobileCode login = request.json(Models.MobileCode.class);
        if (login.mobile == null || !state.takeSmsCode("login", login.mobile, login.verifyCode)) {
            throw new Http.Fail(400, "验证码错误或已过期");
        }
        State.Account account = state.loginAccount(login.mobile);
        String token = state.issueToken(account);
        return Http.Reply.ok(Map.of("currentRole", account.role, "token", token, "uuid", account.uuid));
    }

    private Http.Reply postChangeMobileCode(Http.Request request, Matcher path) {
        String mobile = checkedSmsRequest(request).mobile;
        State.Account owner = state.accountByMobile(mobile);
        if (owner == request.account) {
            throw new Http.Fail(400, "新手机号与当前手机号相同");
        }
        if (owner != null) {
            throw new Http.Fail(400, "该手机号已被其他账号使用");
        }
        sendSmsCode("change-mobile:" + request.account.uuid, mobile);
        return Http.Reply.ok(Map.of("expireTime", SMS_CODE_EXPIRE_SECONDS));
    }

    private Http.Reply postChangeMobile(Http.Request request, Matcher path) {
        Models.MobileCode change = request.json(Models.MobileCode.class);
        if (change.mobile == null
                || !state.takeSmsCode("change-mobile:" + request.account.uuid, change.mobile, change.verifyCode)) {
            throw new Http.Fail(400, "验证码错误或已过期");
        }
        if (state.accountByMobile(change.mobile) != null) {
            throw new Http.Fail(400, "该手机号已被其他账号使用");
        }
        state.changeMobile(request.account, change.mobile);
        return Http.Reply.ok(null);
    }

    private Models.SMSRequest checkedSmsRequest(Http.Request request) {
        Models.SMSRequest sms = request.json(Models.SMSRequest.class);
        if (sms.mobile == null || !MOBILE.matcher(sms.mobile).matches()) {
            throw new Http.Fail(400, "手机号格式错误");
        }
        if (sms.signature == null || !sms.signature.equalsIgnoreCase(md5(SIGNATURE_SALT + sms.timestamp))) {
            throw new Http.Fail(400, "签名错误");
        }
        return sms;
    }

    /** The SMS gateway stand-in: the code is "sent" by writing it to the log. */
    private void sendSmsCode(String purpose, String mobile) {
        log.line("code for " + mobile + ": " + state.newSmsCode(purpose, mobile));
    }

    // ---- the job seeker ----

    private Http.Reply getUser(Http.Request request, Matcher path) {
        State.Account account = state.account(path.group(1));
        if (account == null) {
            throw new Http.Fail(404, "用户不存在");
        }
        if (account == request.account) {
            account.role = ROLE_USER;
        }
        Models.User user = new Models.User();
        user.userInfo = account.userInfo;
        user.fileResume = account.fileResume;
        user.workExperience = account.workExperience;
        user.projectExperience = account.projectExperience;
        user.educateExperience = account.educateExperience;
        user.jobDesire = account.jobDesire;
        user.infoStatus = state.userInfoStatus(account);
        for (int certificateId : account.certificationIds) {
            user.certification.add(reference.certificate(certificateId));
        }
        return Http.Reply.ok(user);
    }

    private Http.Reply patchUser(Http.Request request, Matcher path) {
        State.Account account = own(request, path, ROLE_USER);
        JsonObject patch = request.json(JsonObject.class);
        int invisible = patch.has("invisible") ? patch.get("invisible").getAsInt() : -1;
        if (invisible != 0 && invisible != 1) {
            throw new Http.Fail(400, "invisible只能是0或1");
        }
        account.userInfo.invisible = invisible;
        return Http.Reply.ok(null);
    }

    private Http.Reply postUserInfo(Http.Request request, Matcher path) {
        State.Account account = own(request, path, ROLE_USER);
        Models.UserInfo info = request.json(Models.UserInfo.class);
        if (info.name == null || info.name.isBlank()) {
            throw new Http.Fail(400, "请填写姓名");
        }
        info.uuid = account.uuid;
        info.mobile = account.mobile;
        account.userInfo = info;
        return Http.Reply.ok(Map.of("headImg", info.headImg));
    }

    private Http.Reply postCertification(Http.Request request, Matcher path) {
        State.Account account = own(request, path, ROLE_USER);
        Models.CertificationIds ids = request.json(Models.CertificationIds.class);
        List<Integer> certifyIds = ids.certifyId == null ? List.of() : ids.certifyId;
        for (int id : certifyIds) {
            if (reference.certificate(id) == null) {
                throw new Http.Fail(400, "证书不存在：" + id);
            }
        }
        account.certificationIds.clear();
        account.certificationIds.addAll(new LinkedHashSet<>(certifyIds));
        return Http.Reply.ok(null);
    }

    /** The desire's job-hunting status becomes the user's (JobDesireActivity copies it likewise). */
    private Http.Reply postJobDesire(Http.Request request, Matcher path) {
        State.Account account = own(request, path, ROLE_USER);
        Models.JobDesire desire = request.json(Models.JobDesire.class);
        Http.Reply reply = saveEntry(account.jobDesire, desire);
        if (desire.workStatus > 0) {
            account.userInfo.workStatus = desire.workStatus;
        }
        return reply;
    }

    /** Adds the entry when its id is 0, else replaces the stored entry with that id. */
    private <T extends Models.Entry> Http.Reply saveEntry(List<T> entries, T entry) {
        if (entry.id == 0) {
            entry.id = state.nextId();
            entries.add(entry);
        } else {
            int index = indexOf(entries, entry.id);
            if (index < 0) {
                throw new Http.Fail(404, "记录不存在");
            }
            entries.set(index, entry);
        }
        return Http.Reply.ok(Map.of("id", entry.id));
    }

    private <T extends Models.Entry> Http.Reply deleteEntry(List<T> entries, Matcher path) {
        int index = indexOf(entries, Integer.parseInt(path.group(2)));
        if (index < 0) {
            throw new Http.Fail(404, "记录不存在");
        }
        entries.remove(index);
        return Http.Reply.ok(null);
    }

    private static int indexOf(List<? extends Models.Entry> entries, int id) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    // ---- the recruiter ----

    private Http.Reply getRecruiter(Http.Request request, Matcher path) {
        State.Account account = state.account(path.group(1));
        if (account == null) {
            throw new Http.Fail(404, "用户不存在");
        }
        if (account == request.account) {
            account.role = ROLE_RECRUITER;
        }
        Models.Recruiter recruiter = new Models.Recruiter();
        recruiter.recruiterInfo = account.recruiterInfo;
        recruiter.infoStatus = state.recruiterInfoStatus(account);
        recruiter.positionId = account.firstPositionId;
        if (recruiter.infoStatus == -1) {
            recruiter.reason = state.company(account.recruiterInfo.companyId).reason;
        }
        return Http.Reply.ok(recruiter);
    }

    private Http.Reply postRecruiterInfo(Http.Request request, Matcher path) {
        State.Account account = own(request, path, ROLE_RECRUITER);
        Models.RecruiterInfo info = request.json(Models.RecruiterInfo.class);
        if (info.name == null || info.name.isBlank()) {
            throw new Http.Fail(400, "请填写姓名");
        }
        if (info.companyId <= 0) {
            throw new Http.Fail(400, "请选择公司");
        }
        info.uuid = account.uuid;
        info.mobile = account.mobile;
        state.company(info.companyId);
        account.recruiterInfo = info;
        return Http.Reply.ok(null);
    }

    // ---- both sides ----

    /**
     * The account of the path's uuid, which must be the caller's own; using one's own profile makes
     * its side the account's currentRole (the side the next login opens).
     */
    private State.Account own(Http.Request request, Matcher path, int role) {
        if (!request.account.uuid.equals(path.group(1))) {
            throw new Http.Fail(403, "无权修改他人的资料");
        }
        request.account.role = role;
        return request.account;
    }

    /** PATCH .../basic-info: {"greetingStatus":n}, {"greetingId":n} and/or {"greetingContent":".."}. */
    private <T> T patchGreeting(Http.Request request, T info, Class<T> type, int role) {
        JsonObject patch = request.json(JsonObject.class);
        JsonObject merged = Http.GSON.toJsonTree(info).getAsJsonObject();
        boolean changed = false;
        for (String key : List.of("greetingStatus", "greetingId", "greetingContent")) {
            if (patch.has(key)) {
                merged.add(key, patch.get(key));
                changed = true;
            }
        }
        if (!changed) {
            throw new Http.Fail(400, "没有可修改的内容");
        }
        if (patch.has("greetingId")) {
            int greetingId = patch.get("greetingId").getAsInt();
            if (greetingId != CUSTOM_GREETING && !reference.isGreeting(role, greetingId)) {
                throw new Http.Fail(400, "招呼语不存在");
            }
        }
        return Http.GSON.fromJson(merged, type);
    }

    private Handler list(String key) {
        return (request, path) -> Http.Reply.ok(reference.list(key));
    }

    // ---- files ----

    /** Stores the "file" part and answers its absolute URL on the host the client called. */
    private Http.Reply postImage(Http.Request request, Matcher path) {
        Http.Part file = Http.multipart(request).get("file");
        if (file == null || file.bytes().length == 0) {
            throw new Http.Fail(400, "请选择图片");
        }
        String filename = file.filename() == null ? "" : file.filename().toLowerCase();
        String extension = filename.substring(filename.lastIndexOf('.') + 1);
        if (!IMAGE_TYPES.containsKey(extension)) {
            extension = "jpg";
        }
        String urlPath = "/attachment/images/" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
                + "/" + System.currentTimeMillis() + state.nextId() + "." + extension;
        state.files.put(urlPath, new State.StoredFile(IMAGE_TYPES.get(extension), file.bytes()));
        return Http.Reply.ok(Map.of("url", "http://" + request.host() + urlPath));
    }

    private Http.Reply getFile(Http.Request request, Matcher path) {
        State.StoredFile file = state.files.get("/" + path.group());
        if (file == null) {
            throw new Http.Fail(404, "文件不存在");
        }
        return new Http.Reply(200, file.contentType(), file.bytes());
    }

    // ---- conversations and interviews, as the chat server (Chat) keeps them ----

    /** The account of the path's uuid, which must be the caller's own (its currentRole stays). */
    private State.Account self(Http.Request request, Matcher path) {
        if (!request.account.uuid.equals(path.group(1))) {
            throw new Http.Fail(403, "无权查看他人的记录");
        }
        return request.account;
    }

    /** The caller's conversations on that side, leaving out those it deleted. */
    private Http.Reply getConversations(Http.Request request, Matcher path, boolean userSide) {
        State.Account account = self(request, path);
        List<Models.Conversation> conversations = new ArrayList<>();
        for (State.Conversation conversation : state.conversations.values()) {
            if (account.uuid.equals(userSide ? conversation.userUuid : conversation.recruiterUuid)
                    && conversation.side(userSide).status != State.Conversation.STATUS_DELETED) {
                conversations.add(conversationView(conversation, userSide));
            }
        }
        return Http.Reply.ok(conversations);
    }

    /** Creates the conversation with oppositeUuid about the body's position, or answers the one there is. */
    private Http.Reply postConversation(Http.Request request, Matcher path, boolean userSide) {
        State.Account account = self(request, path);
        Models.Conversation body = request.json(Models.Conversation.class);
        if (body.oppositeUuid == null || state.account(body.oppositeUuid) == null) {
            throw new Http.Fail(404, "对方账号不存在");
        }
        String userUuid = userSide ? account.uuid : body.oppositeUuid;
        String recruiterUuid = userSide ? body.oppositeUuid : account.uuid;
        State.Conversation conversation = state.conversation(userUuid, recruiterUuid);
        if (conversation == null) {
            conversation = state.newConversation(userUuid, recruiterUuid, userSide);
            conversation.positionId = body.positionId;
            conversation.positionName = Objects.requireNonNullElse(body.positionName, "");
            conversation.companyName = Objects.requireNonNullElse(body.companyName, "");
            conversation.duty = Objects.requireNonNullElse(body.duty, "");
            conversation.address = Objects.requireNonNullElse(body.address, "");
            conversation.salaryDown = body.salaryDown;
            conversation.salaryUp = body.salaryUp;
        } else if (conversation.side(userSide).status == State.Conversation.STATUS_DELETED) {
            conversation.side(userSide).status = State.Conversation.STATUS_INIT;
        }
        return Http.Reply.ok(new Models.ConversationResponse(conversation.id, conversation.createdTime, conversation.updatedTime));
    }

    /** The last segment is the conversation id, or (as RecruiterApi names it) the other side's uuid. */
    private Http.Reply deleteConversation(Http.Request request, Matcher path, boolean userSide) {
        State.Account account = self(request, path);
        State.Conversation conversation = state.conversations.get(path.group(2));
        if (conversation == null) {
            conversation = userSide ? state.conversation(account.uuid, path.group(2)) : state.conversation(path.group(2), account.uuid);
        }
        if (conversation == null || !account.uuid.equals(userSide ? conversation.userUuid : conversation.recruiterUuid)) {
            throw new Http.Fail(404, "会话不存在");
        }
        conversation.side(userSide).status = State.Conversation.STATUS_DELETED;
        conversation.side(userSide).exchanges.clear();
        return Http.Reply.ok(null);
    }

    /** The conversation as the caller's side sees it; "missing" also brings back one the caller deleted. */
    private Http.Reply getConversation(Http.Request request, Matcher path, boolean resume) {
        State.Conversation conversation = state.conversations.get(path.group(1));
        String uuid = request.account.uuid;
        if (conversation == null || !uuid.equals(conversation.userUuid) && !uuid.equals(conversation.recruiterUuid)) {
            throw new Http.Fail(404, "会话不存在");
        }
        boolean userSide = uuid.equals(conversation.userUuid);
        if (resume && conversation.side(userSide).status == State.Conversation.STATUS_DELETED) {
            conversation.side(userSide).status = State.Conversation.STATUS_RECEIVED;
        }
        return Http.Reply.ok(conversationView(conversation, userSide));
    }

    /** Name and head image are the other side's current profile; mobile and WeChat what it revealed in the chat. */
    private Models.Conversation conversationView(State.Conversation conversation, boolean userSide) {
        State.Account opposite = state.account(userSide ? conversation.recruiterUuid : conversation.userUuid);
        State.Side own = conversation.side(userSide);
        State.Side other = conversation.side(!userSide);
        Models.Conversation view = new Models.Conversation();
        view.id = conversation.id;
        view.oppositeUuid = opposite.uuid;
        view.name = userSide ? opposite.recruiterInfo.name : opposite.userInfo.name;
        view.headImg = userSide ? opposite.recruiterInfo.headImg : opposite.userInfo.headImg;
        view.positionId = conversation.positionId;
        view.positionName = conversation.positionName;
        view.companyName = conversation.companyName;
        view.duty = conversation.duty;
        view.address = conversation.address;
        view.salaryDown = conversation.salaryDown;
        view.salaryUp = conversation.salaryUp;
        view.sponsor = conversation.sponsor;
        view.status = own.status;
        view.oppositeStatus = other.status;
        view.exchangeStatus = new ArrayList<>(own.exchanges);
        view.mobile = Objects.requireNonNullElse(other.mobile, "");
        view.wechat = Objects.requireNonNullElse(other.wechat, "");
        view.resumeUrl = userSide ? "" : conversation.resumeUrl;
        view.createdTime = conversation.createdTime;
        view.updatedTime = conversation.updatedTime;
        return view;
    }

    private Http.Reply getInterviews(Http.Request request, Matcher path, boolean userSide) {
        String uuid = self(request, path).uuid;
        return Http.Reply.ok(state.interviews.values().stream()
                .filter(interview -> uuid.equals(userSide ? interview.userUuid : interview.recruiterUuid)).toList());
    }

    /** The interview of the path's id, which must be the caller's (as job seeker or recruiter). */
    private Models.Interview interview(Http.Request request, Matcher path) {
        Models.Interview interview = state.interviews.get(Integer.parseInt(path.group(1)));
        String uuid = request.account.uuid;
        if (interview == null || !uuid.equals(interview.userUuid) && !uuid.equals(interview.recruiterUuid)) {
            throw new Http.Fail(404, "面试不存在");
        }
        return interview;
    }

    /** The video room of an accepted video interview, and a room token (JWT, HS256) for the caller. */
    private Http.Reply getInterviewRoom(Http.Request request, Matcher path) {
        Models.Interview interview = interview(request, path);
        if (interview.interviewType != 1) {
            throw new Http.Fail(400, "该面试不是视频面试");
        }
        if (interview.status != Models.Interview.WAIT_INTERVIEW) {
            throw new Http.Fail(400, "面试不在待面试状态");
        }
        String roomId = "interview" + interview.id;
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject claims = new JsonObject();
        claims.addProperty("room", roomId);
        claims.addProperty("sub", request.account.uuid);
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + 24 * 3600);
        String unsigned = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(Http.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(roomKey, "HmacSHA256"));
            String token = unsigned + "." + base64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
            return Http.Reply.ok(Map.of("roomId", roomId, "token", token));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- admin ----

    private Http.Reply postCompanyAudit(Http.Request request, Matcher path) {
        State.Company company = state.companies.get(Integer.parseInt(path.group(1)));
        if (company == null) {
            throw new Http.Fail(404, "公司不存在");
        }
        JsonObject audit = request.json(JsonObject.class);
        if (!audit.has("pass")) {
            throw new Http.Fail(400, "缺少pass");
        }
        if (audit.get("pass").getAsBoolean()) {
            company.audit = State.AUDIT_PASSED;
            company.reason = null;
        } else {
            String reason = audit.has("reason") ? audit.get("reason").getAsString() : "";
            if (reason.isBlank()) {
                throw new Http.Fail(400, "请填写不通过的原因");
            }
            company.audit = State.AUDIT_FAILED;
            company.reason = reason;
        }
        log.line("company " + company.id + " audit: " + (company.audit == State.AUDIT_PASSED ? "passed" : "failed, " + company.reason));
        JsonObject result = new JsonObject();
        result.addProperty("id", company.id);
        result.addProperty("audit", company.audit);
        result.addProperty("reason", company.reason);
        return Http.Reply.ok(result);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
