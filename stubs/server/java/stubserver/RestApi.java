// Stand-in for the app's backend (no such server exists on this machine): the REST routes that the
// app's *ApiImpl classes call (the conversations and interviews
// they read are written by the chat server, Chat; positions, companies and the recruiter's lists of
// job seekers are handled in Positions, Companies and Candidates), plus the stand-in's own admin
// routes for what a person does at the real backend, the company audit and the answer to a report:
//   POST /_stub/company/{id}/audit  {"pass":true} | {"pass":false,"reason":"..."}
//   POST /_stub/inform/{reporter uuid}/reply  {"reply":"..."}  (answers the reporter's newest open report)
// Every reply is computed from the state that earlier requests stored.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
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
    static final Map<String, String> VOICE_TYPES = Map.of("amr", "audio/amr", "mp3", "audio/mpeg", "m4a", "audio/mp4",
            "aac", "audio/aac", "wav", "audio/wav");
    static final Map<String, String> RESUME_TYPES = Map.of("pdf", "application/pdf", "doc", "application/msword",
            "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png");
    /** The fixed images the app names on the REST host: the default logo (Defines) and share image (ShareDialogFragment). */
    static final List<String> PLACEHOLDER_IMAGES = List.of("/resource/icon/logo.png",
            "/attachment/images/2020/12/30/160933131110252971.png");
    /** The search-suggestion indexes of ElasticSearchApi.keywordSearch. */
    static final Set<String> KEYWORD_INDEXES = Set.of("epin_keyword", "epin_keyword_school", "epin_keyword_major");
    static final int MAX_SUGGESTIONS = 10;
    static final int DEFAULT_PAGE_SIZE = 20;
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private interface Handler {
        Http.Reply handle(Http.Request request, Matcher path);
    }

    private record Route(String method, Pattern path, boolean needsToken, Handler handler) {
    }

    private final List<Route> routes = new ArrayList<>();
    private final State state;
    private final ReferenceData reference;
    private final StubServer.Log log;
    private final Positions positions;
    private final Companies companies;
    private final Candidates candidates;
    /** Key of the video interview rooms' tokens (HS256). */
    private final byte[] roomKey = new byte[32];

    RestApi(State state, ReferenceData reference, StubServer.Log log) {
        this.state = state;
        this.reference = reference;
        this.log = log;
        this.positions = new Positions(state, reference);
        this.companies = new Companies(state, reference, positions, log);
        this.candidates = new Candidates(state, reference, positions, log);
        new SecureRandom().nextBytes(roomKey);
        byte[] placeholder = placeholderPng();
        // Both fixed image paths get the same generated 64×64 solid-colour PNG in this stub, where
        // the backend would serve its actual logo and share image.
        PLACEHOLDER_IMAGES.forEach(image -> state.files.put(image, new State.StoredFile("image/png", placeholder)));
        // Login and account
        add("POST", "v1/sms/login-code", false, this::postLoginCode);
        add("POST", "v1/login/phone", false, this::postLoginPhone);
        add("POST", "v1/sms/change-mobile", true, this::postChangeMobileCode);
        add("POST", "v1/common/change-mobile", true, this::postChangeMobile);
        // The job seeker's profile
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
        // Attachment resumes and the file itself
        add("GET", "v1/users/([^/]+)/file-resume", true, (request, path) -> Http.Reply.ok(own(request, path, ROLE_USER).fileResume));
        add("POST", "v1/users/([^/]+)/file-resume", true, this::postFileResume);
        add("DELETE", "v1/users/([^/]+)/file-resume/(\\d+)", true, (request, path) -> {
            if (!own(request, path, ROLE_USER).fileResume.removeIf(resume -> resume.id == Integer.parseInt(path.group(2)))) {
                throw new Http.Fail(404, "简历不存在");
            }
            return Http.Reply.ok(null);
        });
        // The job seeker's activity lists, favourites, shielded companies, reports
        add("GET", "v1/user/([^/]+)/deliver-position", true, positions::delivered);
        add("GET", "v1/user/([^/]+)/peep-position", true, (request, path) -> positions.marked(request, path, state.userViews));
        add("GET", "v1/user/([^/]+)/chat-position", true, positions::inChat);
        add("GET", "v1/user/([^/]+)/follow-position", true, (request, path) -> positions.marked(request, path, state.userFavorites));
        add("GET", "v1/user/([^/]+)/favorite-position", true, (request, path) -> positions.marked(request, path, state.positionFavorites));
        add("POST", "v1/user/([^/]+)/favorite-position", true, positions::addFavorite);
        add("DELETE", "v1/user/([^/]+)/favorite-position/(\\d+)", true, positions::deleteFavorite);
        add("GET", "v1/user/([^/]+)/favorite-company", true, companies::favorites);
        add("POST", "v1/user/([^/]+)/favorite-company", true, companies::addFavorite);
        add("DELETE", "v1/user/([^/]+)/favorite-company/(\\d+)", true, companies::deleteFavorite);
        add("GET", "v1/user/([^/]+)/shield-company", true, companies::shielded);
        add("POST", "v1/user/([^/]+)/shield-company", true, (request, path) -> companies.shield(request, path, true));
        add("POST", "v1/user/([^/]+)/shield-company/_delete", true, (request, path) -> companies.shield(request, path, false));
        add("GET", "v1/user/([^/]+)/inform", true, (request, path) -> getReports(request, path, Set.of(1, 2)));
        add("POST", "v1/user/([^/]+)/inform/position", true, (request, path) -> postReport(request, path, 1));
        add("POST", "v1/user/([^/]+)/inform/company", true, (request, path) -> postReport(request, path, 2));
        // Job seekers for recruiters
        add("POST", "v1/user/_recommend", true, (request, path) -> candidates.find(request, path, false));
        add("POST", "v2/user/_search", true, (request, path) -> candidates.find(request, path, true));
        // The recruiter's profile
        add("GET", "v1/recruiter/([^/]+)", true, this::getRecruiter);
        add("POST", "v1/recruiter/([^/]+)/basic-info", true, this::postRecruiterInfo);
        add("PATCH", "v1/recruiter/([^/]+)/basic-info", true, (request, path) -> {
            State.Account account = own(request, path, ROLE_RECRUITER);
            account.recruiterInfo = patchGreeting(request, account.recruiterInfo, Models.RecruiterInfo.class, ROLE_RECRUITER);
            return Http.Reply.ok(null);
        });
        // The recruiter leaving its company, its lists of job seekers, its reports
        add("POST", "v1/recruiter/([^/]+)/leave", true, candidates::leave);
        add("GET", "v1/recruiter/([^/]+)/chat-user", true, candidates::inChat);
        add("GET", "v1/recruiter/([^/]+)/follow-user", true, (request, path) -> candidates.marked(request, path, state.positionFavorites, false));
        add("GET", "v1/recruiter/([^/]+)/peep-user", true, (request, path) -> candidates.marked(request, path, state.positionViews, false));
        add("GET", "v1/recruiter/([^/]+)/favorite-user", true, (request, path) -> candidates.marked(request, path, state.userFavorites, true));
        add("POST", "v1/recruiter/([^/]+)/favorite-user", true, candidates::addFavorite);
        add("DELETE", "v1/recruiter/([^/]+)/favorite-user/([^/]+)", true, candidates::deleteFavorite);
        add("GET", "v1/recruiter/([^/]+)/inform/user", true, (request, path) -> getReports(request, path, Set.of(3)));
        add("POST", "v1/recruiter/([^/]+)/inform/user", true, (request, path) -> postReport(request, path, 3));
        // Positions
        add("POST", "v1/position", true, positions::post);
        add("GET", "v1/position/(\\d+)", true, positions::detail);
        add("PATCH", "v1/position/(\\d+)", true, positions::patchStatus);
        add("DELETE", "v1/position/(\\d+)", true, positions::delete);
        add("GET", "v1/position/refresh/(\\d+)", true, positions::refresh);
        add("POST", "v1/position/_recommend", true, (request, path) -> positions.find(request, path, false));
        add("POST", "v1/position/_search", true, (request, path) -> positions.find(request, path, true));
        add("GET", "v1/position/summary", true, positions::summary);
        add("GET", "v1/position/summary2", true, positions::companySummary);
        add("GET", "v1/city/business-area", true, positions::businessAreas);
        // Companies
        add("GET", "v1/company", true, companies::byName);
        add("POST", "v1/company", true, companies::post);
        add("GET", "v1/company/(\\d+)", true, companies::get);
        add("GET", "v1/company/(\\d+)/address", true, companies::addresses);
        add("GET", "v1/company/admin/(\\d+)", true, companies::admin);
        add("GET", "v1/company/(\\d+)/recruiter", true, companies::recruiterList);
        add("POST", "v1/company/_recommend", true, (request, path) -> companies.find(request, path, false));
        add("POST", "v1/company/_search", true, (request, path) -> companies.find(request, path, true));
        add("GET", "v1/es/company", true, companies::suggestions);
        // Search suggestions
        add("POST", "v1/([^/]+)/_search", false, this::keywordSearch);
        // Report categories, feedback, mail
        add("GET", "v1/inform/category", true, (request, path) -> Http.Reply.ok(reference.informCategories(request.queryInt("type", 0))));
        add("POST", "v1/feedback", true, this::postFeedback);
        add("POST", "v1/email", true, this::postEmail);
        // Reference lists
        add("GET", "v1/city", true, list("cities"));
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
        // Uploads, the uploaded files and the fixed images
        add("POST", "v1/files/images", true, this::postImage);
        add("POST", "v1/file/voices", true, this::postVoice);
        add("POST", "v1/file/files", true, this::postResumeFile);
        add("GET", "attachment/.+", false, this::getFile);
        add("GET", "resource/icon/logo\\.png", false, this::getFile);
        // Conversations and interviews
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
        add("POST", "_stub/inform/([^/]+)/reply", false, this::postReportReply);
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
                    request.account.onlineAt = System.currentTimeMillis() / 1000;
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
        } else {
            recordRecruiterView(request, account);
        }
        account.userInfo.onlineAt = account.onlineAt;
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

    /**
     * A recruiter reading a job seeker's profile shows in the seeker's "seen me" list, with the position of
     * the ?positionId= (when it is the recruiter's) or else the recruiter's latest refreshed open position.
     */
    private void recordRecruiterView(Http.Request request, State.Account user) {
        State.Account recruiter = request.account;
        if (state.company(recruiter.recruiterInfo.companyId) == null) {
            return;
        }
        State.Position position = state.positions.get(request.queryInt("positionId", 0));
        if (position == null || !position.recruiterUuid.equals(recruiter.uuid) || position.data.status == Positions.DELETED) {
            position = positions.openPositions(recruiter.recruiterInfo.companyId).stream()
                    .filter(open -> open.recruiterUuid.equals(recruiter.uuid)).findFirst().orElse(null);
        }
        if (position != null) {
            State.mark(state.userViews, new State.Mark(user.uuid, recruiter.uuid, position.data.id, System.currentTimeMillis()));
        }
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
        State.Company company = state.company(account.recruiterInfo.companyId);
        account.recruiterInfo.owner = company != null && account.uuid.equals(company.adminUuid) ? 1 : 0;
        Models.Recruiter recruiter = new Models.Recruiter();
        recruiter.recruiterInfo = account.recruiterInfo;
        recruiter.infoStatus = state.recruiterInfoStatus(account);
        recruiter.positionId = account.firstPositionId;
        if (recruiter.infoStatus == -1) {
            recruiter.reason = company.reason;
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
        State.Company company = state.company(info.companyId);
        if (company == null) {
            throw new Http.Fail(404, "公司不存在");
        }
        int formerCompanyId = account.recruiterInfo.companyId;
        if (formerCompanyId != info.companyId && state.company(formerCompanyId) != null) {
            // changing company: as leaving without an inheritor, then a first position at the new one
            state.leaveCompany(account, null);
        }
        info.uuid = account.uuid;
        info.mobile = account.mobile;
        if (company.adminUuid == null) {
            company.adminUuid = account.uuid;
        }
        info.owner = account.uuid.equals(company.adminUuid) ? 1 : 0;
        account.recruiterInfo = info;
        return Http.Reply.ok(null);
    }

    // ---- both sides ----

    /**
     * The account of the path's uuid, which must be the caller's own; using one's own profile makes
     * its side the account's currentRole (the side the next login opens).
     */
    static State.Account own(Http.Request request, Matcher path, int role) {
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
        return Http.Reply.ok(Map.of("url", "http://" + request.host() + store(file, "images", extension, IMAGE_TYPES.get(extension))));
    }

    /** Stores an uploaded file under /attachment/{folder}/yyyy/MM/dd/ and answers its URL path. */
    private String store(Http.Part file, String folder, String extension, String contentType) {
        String urlPath = "/attachment/" + folder + "/" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
                + "/" + System.currentTimeMillis() + state.nextId() + "." + extension;
        state.files.put(urlPath, new State.StoredFile(contentType, file.bytes()));
        return urlPath;
    }

    /** The "file" part of a multipart upload; its extension is the filename's, lower case ("" without one). */
    private static Http.Part uploadedFile(Http.Request request, String missing) {
        Http.Part file = Http.multipart(request).get("file");
        if (file == null || file.bytes().length == 0) {
            throw new Http.Fail(400, missing);
        }
        return file;
    }

    private static String extension(Http.Part file) {
        String filename = file.filename() == null ? "" : file.filename().toLowerCase(Locale.ROOT);
        return filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1) : "";
    }

    /** POST file/voices: a chat voice message, answered as Image {url}. */
    private Http.Reply postVoice(Http.Request request, Matcher path) {
        Http.Part file = uploadedFile(request, "请选择语音文件");
        String extension = VOICE_TYPES.containsKey(extension(file)) ? extension(file) : "amr";
        return Http.Reply.ok(Map.of("url", "http://" + request.host() + store(file, "voices", extension, VOICE_TYPES.get(extension))));
    }

    /** POST file/files: a resume file (pdf, doc(x), jpg, png), answered as Resume without a record id. */
    private Http.Reply postResumeFile(Http.Request request, Matcher path) {
        Http.Part file = uploadedFile(request, "请选择简历文件");
        String extension = extension(file);
        if (!RESUME_TYPES.containsKey(extension)) {
            throw new Http.Fail(400, "简历只支持pdf、doc、docx、jpg、png格式");
        }
        Models.Resume resume = new Models.Resume();
        resume.attachmentId = state.nextId();
        resume.name = file.filename().substring(0, file.filename().lastIndexOf('.'));
        resume.extension = extension;
        resume.filePath = "http://" + request.host() + store(file, "files", extension, RESUME_TYPES.get(extension));
        double kilobytes = file.bytes().length / 1024.0;
        resume.size = String.format("%.1f", kilobytes < 1024 ? kilobytes : kilobytes / 1024);
        resume.sizeUnit = kilobytes < 1024 ? "KB" : "MB";
        resume.createdAt = time(System.currentTimeMillis());
        state.attachments.put(resume.attachmentId, new State.Attachment(request.account.uuid, resume));
        return Http.Reply.ok(resume);
    }

    /**
     * POST users/{uuid}/file-resume {id, name, attachmentId, coveredResumeId}: id 0 adds a record of one's own
     * uploaded file; id (or coveredResumeId) names the record that takes the name and file. Answers the record.
     */
    private Http.Reply postFileResume(Http.Request request, Matcher path) {
        State.Account account = own(request, path, ROLE_USER);
        Models.ResumeRecord record = request.json(Models.ResumeRecord.class);
        State.Attachment attachment = state.attachments.get(record.attachmentId);
        if (attachment == null || !attachment.ownerUuid().equals(account.uuid)) {
            throw new Http.Fail(404, "附件不存在");
        }
        if (record.name == null || record.name.isBlank()) {
            throw new Http.Fail(400, "请填写简历名称");
        }
        int recordId = record.id > 0 ? record.id : record.coveredResumeId;
        Models.Resume resume = account.fileResume.stream().filter(stored -> stored.id == recordId).findFirst().orElse(null);
        if (recordId > 0 && resume == null) {
            throw new Http.Fail(404, "简历不存在");
        }
        if (resume == null) {
            resume = new Models.Resume();
            resume.id = state.nextId();
            account.fileResume.add(resume);
        }
        Models.Resume file = attachment.resume();
        resume.attachmentId = file.attachmentId;
        resume.name = record.name.trim();
        resume.extension = file.extension;
        resume.filePath = file.filePath;
        resume.size = file.size;
        resume.sizeUnit = file.sizeUnit;
        resume.createdAt = file.createdAt;
        return Http.Reply.ok(resume);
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
    static State.Account self(Http.Request request, Matcher path) {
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
        if (interview != null) interview.advanced();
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
        // the company's positions are open while the audit stands passed, under review otherwise
        for (State.Position position : state.positions.values()) {
            if (position.companyId == company.id && (position.data.status == Positions.OPEN || position.data.status == Positions.UNDER_REVIEW)) {
                position.data.status = Positions.openStatus(company);
            }
        }
        log.line("company " + company.id + " audit: " + (company.audit == State.AUDIT_PASSED ? "passed" : "failed, " + company.reason));
        JsonObject result = new JsonObject();
        result.addProperty("id", company.id);
        result.addProperty("audit", company.audit);
        result.addProperty("reason", company.reason);
        return Http.Reply.ok(result);
    }

    // ---- reports, feedback, mail ----

    /** POST user/{uuid}/inform/position|company, recruiter/{uuid}/inform/user: a category of that type and an existing target. */
    private Http.Reply postReport(Http.Request request, Matcher path, int type) {
        State.Account account = self(request, path);
        Models.Report report = request.json(Models.Report.class);
        if (category(type, report.categoryId) == null) {
            throw new Http.Fail(400, "请选择举报类型");
        }
        switch (type) {
            case 1 -> positions.position(report.positionId);
            case 2 -> companies.company(report.companyId);
            default -> {
                if (state.account(Objects.requireNonNullElse(report.userUuid, "")) == null) {
                    throw new Http.Fail(404, "用户不存在");
                }
            }
        }
        state.reports.add(new State.Report(account.uuid, type, report, System.currentTimeMillis()));
        log.line("report by " + account.uuid + ": type " + type + ", category " + report.categoryId + ", " + report.informReason);
        return Http.Reply.ok(null);
    }

    /** The stand-in's admin route: staff answer the reporter's newest report that has no answer yet (status 1). */
    private Http.Reply postReportReply(Http.Request request, Matcher path) {
        JsonObject answer = request.json(JsonObject.class);
        if (!answer.has("reply") || answer.get("reply").getAsString().isBlank()) {
            throw new Http.Fail(400, "请填写回复");
        }
        for (State.Report stored : Positions.newestFirst(state.reports, State.Report::time)) {
            if (stored.reporterUuid().equals(path.group(1)) && stored.body().status != 1) {
                stored.body().status = 1;
                stored.body().reply = answer.get("reply").getAsString();
                stored.body().replyAt = time(System.currentTimeMillis());
                log.line("report by " + stored.reporterUuid() + " answered: " + stored.body().reply);
                return Http.Reply.ok(null);
            }
        }
        throw new Http.Fail(404, "没有待回复的举报");
    }

    /** The caller's reports of these types, newest first, each with what it is about (title, desc, duty, headImg). */
    private Http.Reply getReports(Http.Request request, Matcher path, Set<Integer> types) {
        String uuid = self(request, path).uuid;
        List<Models.Report> reports = new ArrayList<>();
        for (State.Report stored : Positions.newestFirst(state.reports, State.Report::time)) {
            if (!stored.reporterUuid().equals(uuid) || !types.contains(stored.type())) {
                continue;
            }
            Models.Report report = Http.GSON.fromJson(Http.GSON.toJson(stored.body()), Models.Report.class);
            report.categoryName = category(stored.type(), report.categoryId).get("title").getAsString();
            report.createdAt = time(stored.time());
            if (stored.type() == 1) {
                State.Position position = state.positions.get(report.positionId);
                State.Account recruiter = state.account(position.recruiterUuid);
                report.title = position.data.positionName;
                report.desc = state.company(position.companyId).data.basicInfo.name;
                report.duty = recruiter.recruiterInfo.name + "·" + recruiter.recruiterInfo.duty;
                report.headImg = recruiter.recruiterInfo.headImg;
            } else if (stored.type() == 2) {
                Models.CompanyBasicInfo company = state.company(report.companyId).data.basicInfo;
                report.title = Objects.requireNonNullElse(company.shortName, company.name);
                report.desc = company.name;
                report.duty = reference.name("industries", company.industryId);
                report.headImg = company.logo;
            } else {
                State.Account user = state.account(report.userUuid);
                report.title = user.userInfo.name;
                report.desc = user.jobDesire.isEmpty() ? "" : user.jobDesire.get(0).positionName;
                report.duty = user.userInfo.workYear;
                report.headImg = user.userInfo.headImg;
            }
            reports.add(report);
        }
        return Http.Reply.ok(reports);
    }

    private JsonObject category(int type, int categoryId) {
        for (var category : reference.informCategories(type)) {
            if (category.getAsJsonObject().get("id").getAsInt() == categoryId) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    /** POST feedback {content, images}: written to the log, as customer service would read it. */
    private Http.Reply postFeedback(Http.Request request, Matcher path) {
        Models.Customer customer = request.json(Models.Customer.class);
        if (customer.content == null || customer.content.isBlank()) {
            throw new Http.Fail(400, "请填写反馈内容");
        }
        log.line("feedback from " + request.account.uuid + ": " + customer.content
                + (customer.images == null || customer.images.isEmpty() ? "" : " " + customer.images));
        return Http.Reply.ok(null);
    }

    /**
     * POST email {attachmentId, email, uuid, positionId}: the mail gateway stand-in "sends" the job seeker's
     * attachment resume by writing a line to the log. The caller is the seeker or a recruiter chatting with it.
     */
    private Http.Reply postEmail(Http.Request request, Matcher path) {
        Models.MailRequest mail = request.json(Models.MailRequest.class);
        if (mail.email == null || !EMAIL.matcher(mail.email).matches()) {
            throw new Http.Fail(400, "邮箱格式错误");
        }
        State.Account user = state.account(Objects.requireNonNullElse(mail.uuid, ""));
        Models.Resume resume = user == null ? null
                : user.fileResume.stream().filter(stored -> stored.attachmentId == mail.attachmentId).findFirst().orElse(null);
        if (resume == null) {
            throw new Http.Fail(404, "附件简历不存在");
        }
        if (user != request.account && state.conversation(user.uuid, request.account.uuid) == null) {
            throw new Http.Fail(403, "无权发送该简历");
        }
        log.line("mail to " + mail.email + ": resume " + resume.name + "." + resume.extension + " of " + user.uuid
                + " for position " + mail.positionId + " " + resume.filePath);
        return Http.Reply.ok(null);
    }

    /**
     * POST {index}/_search {"keyword":".."}: suggestions containing the keyword. epin_keyword: open positions'
     * names, position types and audited companies' short names; _school and _major: the reference lists and
     * what job seekers entered in their education.
     */
    private Http.Reply keywordSearch(Http.Request request, Matcher path) {
        String index = path.group(1);
        if (!KEYWORD_INDEXES.contains(index)) {
            throw new Http.Fail(404, "接口不存在");
        }
        JsonObject body = request.json(JsonObject.class);
        String keyword = body.has("keyword") && body.get("keyword").isJsonPrimitive() ? body.get("keyword").getAsString().trim() : "";
        Map<String, Integer> names = new LinkedHashMap<>();
        if (index.equals("epin_keyword")) {
            state.positions.values().stream().filter(position -> position.data.status == Positions.OPEN)
                    .forEach(position -> names.putIfAbsent(position.data.positionName, position.data.id));
            reference.leaves("positionTypes").forEach(type -> names.putIfAbsent(type.name, type.id));
            state.companies.values().stream().filter(company -> company.audit == State.AUDIT_PASSED)
                    .forEach(company -> names.putIfAbsent(company.data.basicInfo.shortName, company.id));
        } else {
            boolean school = index.equals("epin_keyword_school");
            reference.list(school ? "schools" : "majors").getAsJsonArray().forEach(item ->
                    names.putIfAbsent(item.getAsJsonObject().get("name").getAsString(), item.getAsJsonObject().get("id").getAsInt()));
            state.accounts().forEach(account -> account.educateExperience.forEach(education ->
                    names.putIfAbsent(school ? education.schoolName : education.majorName, school ? education.schoolId : education.majorId)));
        }
        List<Models.KeywordResponse> found = new ArrayList<>();
        names.forEach((name, id) -> {
            String mname = highlight(name, keyword);
            if (mname != null) {
                found.add(keyword(id, name, null, mname));
            }
        });
        return Http.Reply.ok(bestSuggestions(found));
    }

    /** A small solid PNG for the fixed images the app names. */
    private static byte[] placeholderPng() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x2BB673));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    // ---- helpers of the lists ----

    /** One page of a list as the app pages: {"pagination":{page, pageCount, totalCount}, key: items}; pages start at 0. */
    static Map<String, Object> paged(List<?> items, int page, int pageSize, String key) {
        int size = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;
        int from = Math.max(page, 0) * size;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pagination", new Models.Pagination(Math.max(page, 0), (items.size() + size - 1) / size, items.size()));
        data.put(key, from >= items.size() ? List.of() : items.subList(from, Math.min(items.size(), from + size)));
        return data;
    }

    /** The ids of a csv filter ("1,3"); 0, blanks and non-numbers (the app's "不限") are left out. */
    static Set<Integer> ids(String csv) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String id : Objects.requireNonNullElse(csv, "").split(",")) {
            if (toInt(id) != 0) {
                ids.add(toInt(id));
            }
        }
        return ids;
    }

    /** The names of a csv filter ("全职,实习"), without blanks and "不限". */
    static Set<String> names(String csv) {
        Set<String> names = new LinkedHashSet<>();
        for (String name : Objects.requireNonNullElse(csv, "").split(",")) {
            if (!name.isBlank() && !name.trim().equals("不限")) {
                names.add(name.trim());
            }
        }
        return names;
    }

    /** An empty filter lets everything through. */
    static boolean in(Set<Integer> filter, int value) {
        return filter.isEmpty() || filter.contains(value);
    }

    /** A business-area filter (csv): an address matches its own business area, or its district's "全部" (the district id). */
    static boolean inBusinessArea(String filter, Models.Address address) {
        Set<Integer> ids = ids(filter);
        return in(ids, toInt(address.businessAreaId)) || ids.contains(address.areaId);
    }

    static boolean idMatches(String filter, int value) {
        return in(ids(filter), value);
    }

    static int toInt(String text) {
        try {
            return Integer.parseInt(Objects.requireNonNullElse(text, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether one of the texts contains the key (any case); a blank key matches all. */
    static boolean contains(String key, String... texts) {
        if (key == null || key.isBlank()) {
            return true;
        }
        for (String text : texts) {
            if (highlight(text, key.trim()) != null) {
                return true;
            }
        }
        return false;
    }

    /** The text with <em>..</em> around the first match of the key (any case), null when it has none. */
    static String highlight(String text, String key) {
        if (text == null || key == null || key.isEmpty()) {
            return null;
        }
        int start = text.toLowerCase(Locale.ROOT).indexOf(key.toLowerCase(Locale.ROOT));
        return start < 0 ? null : text.substring(0, start) + "<em>" + text.substring(start, start + key.length()) + "</em>"
                + text.substring(start + key.length());
    }

    static Models.KeywordResponse keyword(int id, String name, String shortName, String mname) {
        Models.KeywordResponse keyword = new Models.KeywordResponse();
        keyword.id = id;
        keyword.name = name;
        keyword.shortName = shortName;
        keyword.mname = mname;
        return keyword;
    }

    /** Suggestions that start with the keyword first, then the shorter ones; at most MAX_SUGGESTIONS. */
    static List<Models.KeywordResponse> bestSuggestions(List<Models.KeywordResponse> found) {
        return found.stream().sorted(Comparator.comparingInt((Models.KeywordResponse keyword) -> keyword.mname.indexOf("<em>"))
                .thenComparingInt(keyword -> keyword.name.length())).limit(MAX_SUGGESTIONS).toList();
    }

    /**
     * The numbers of a range text: "3-5" [3,5], "50-" and "10年以上" [n, max], "1年以内" and "3K以下" [0, n],
     * a single number [n, n]; null when it has none ("不限", "在校生").
     */
    static int[] range(String text) {
        Matcher numbers = Pattern.compile("\\d+").matcher(Objects.requireNonNullElse(text, ""));
        List<Integer> found = new ArrayList<>();
        while (numbers.find()) {
            found.add(Integer.parseInt(numbers.group()));
        }
        if (found.isEmpty()) {
            return null;
        }
        int low = found.get(0);
        if (found.size() > 1) {
            return new int[]{low, found.get(1)};
        }
        if (text.contains("以下") || text.contains("以内")) {
            return new int[]{0, low};
        }
        return text.contains("以上") || text.trim().endsWith("-") ? new int[]{low, Integer.MAX_VALUE} : new int[]{low, low};
    }

    static boolean overlaps(int low, int high, int otherLow, int otherHigh) {
        return low <= otherHigh && otherLow <= high;
    }

    /** {latitude, longitude} of the texts; null when they are missing or not numbers (the app sends "null"). */
    static double[] point(String latitude, String longitude) {
        try {
            double[] point = {Double.parseDouble(latitude), Double.parseDouble(longitude)};
            return point[0] == 0 && point[1] == 0 ? null : point;
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    static double distanceKm(double[] from, double[] to) {
        double dLatitude = Math.toRadians(to[0] - from[0]);
        double dLongitude = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLatitude / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Whether the address lies within the distance (km, "0" = any) of the point; no point, no limit. */
    static boolean near(double[] point, String distance, Models.Address address) {
        int kilometres = toInt(distance);
        if (point == null || kilometres <= 0) {
            return true;
        }
        double[] at = point(address.latitude, address.longitude);
        return at != null && distanceKm(point, at) <= kilometres;
    }

    /** The app shows these times as they come: "yyyy-MM-dd HH:mm". */
    static String time(long epochMillis) {
        return TIME.format(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()));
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
