// Stand-in for the app's backend (no such server exists on this machine): the one in-memory state.
// The REST front and the XMPP chat server share one instance; every reader and writer holds
// the lock of this object (synchronized (state) { ... }) while it looks at or changes anything here.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class State {

    static final int AUDIT_PENDING = 0;
    static final int AUDIT_PASSED = 1;
    static final int AUDIT_FAILED = -1;

    static final String NO_WORK_EXPERIENCE = "无工作经历";
    static final int STUDENT = 2;
    static final long SMS_CODE_LIFETIME_MS = 5 * 60 * 1000;

    /** One phone number = one account, with a job-seeker side and a recruiter side under the same uuid. */
    static final class Account {
        final String uuid;
        String mobile;
        String token;
        /** LoginResponse.currentRole: 0 until a side is used, then the side of the last own profile read or written. */
        int role;
        Models.UserInfo userInfo = new Models.UserInfo();
        final List<Models.WorkExperience> workExperience = new ArrayList<>();
        final List<Models.EducateExperience> educateExperience = new ArrayList<>();
        final List<Models.ProjectExperience> projectExperience = new ArrayList<>();
        final List<Models.JobDesire> jobDesire = new ArrayList<>();
        final List<Integer> certificationIds = new ArrayList<>();
        /** Attachment resumes (users/{uuid}/file-resume), each a record (id) of an uploaded file (attachmentId). */
        final List<Models.Resume> fileResume = new ArrayList<>();
        Models.RecruiterInfo recruiterInfo = new Models.RecruiterInfo();
        /** Id of the first position the recruiter posted at its present company; 0 until then. */
        int firstPositionId;
        /** Epoch seconds of the account's latest REST request (RecruiterSummary.onlineAt, UserInfo.onlineAt). */
        long onlineAt;

        Account(String uuid, String mobile) {
            this.uuid = uuid;
            this.mobile = mobile;
            userInfo.uuid = uuid;
            userInfo.mobile = mobile;
            recruiterInfo.uuid = uuid;
            recruiterInfo.mobile = mobile;
        }
    }

    /** A company as POST company stores it, with the audit a person does at the backend. */
    static final class Company {
        final int id;
        int audit = AUDIT_PENDING;
        String reason;
        Models.Company data;
        /** The recruiter who administers the company; the creator first (see RestApi admin rules). */
        String adminUuid;

        Company(int id, Models.Company data, String adminUuid) {
            this.id = id;
            this.data = data;
            this.adminUuid = adminUuid;
        }
    }

    /** A posted position: its body (status included), its recruiter and company, and its times. */
    static final class Position {
        Models.Position data;
        String recruiterUuid;
        final int companyId;
        final long createdAt = System.currentTimeMillis();
        /** The time "refresh" last moved it up the newest-first lists. */
        long refreshedAt = createdAt;

        Position(Models.Position data, String recruiterUuid, int companyId) {
            this.data = data;
            this.recruiterUuid = recruiterUuid;
            this.companyId = companyId;
        }
    }

    /** A job seeker and a recruiter tied by one of the recruiter's positions: a view or a favourite. */
    record Mark(String userUuid, String recruiterUuid, int positionId, long time) {
    }

    /** A report: type 1 a position, 2 a company (by a job seeker), 3 a job seeker (by a recruiter). */
    record Report(String reporterUuid, int type, Models.Report body, long time) {
    }

    /** An uploaded resume file (file/files), owned by the uploader. */
    record Attachment(String ownerUuid, Models.Resume resume) {
    }

    record StoredFile(String contentType, byte[] bytes) {
    }

    /** One side of a conversation: its status, the contact it has revealed, its open exchange requests. */
    static final class Side {
        /** Conversation.STATUS_* of the app: -1 deleted, 0 not looked at, 1 looked at, 2 sent, 3 both sent. */
        int status;
        String mobile;
        String wechat;
        /** Exchanges this side asked for and the other has not answered: 1 phone, 2 WeChat, 3 resume. */
        final List<Integer> exchanges = new ArrayList<>();
    }

    /** A chat between a job seeker (user side) and a recruiter, about the position of its latest card. */
    static final class Conversation {
        static final int STATUS_DELETED = -1;
        static final int STATUS_INIT = 0;
        static final int STATUS_RECEIVED = 1;
        static final int STATUS_SENT = 2;
        static final int STATUS_EXCHANGED = 3;

        final String id;
        final String userUuid;
        final String recruiterUuid;
        /** 1 started by the job seeker (from a position), 2 by the recruiter (from a resume). */
        final int sponsor;
        final long createdTime = System.currentTimeMillis();
        long updatedTime = createdTime;
        final Side user = new Side();
        final Side recruiter = new Side();
        /** The latest ChatCard JSON; null until a card is sent. */
        JsonObject card;
        int positionId;
        String positionName = "";
        String companyName = "";
        String duty = "";
        String address = "";
        int salaryDown = -1;
        int salaryUp = -1;
        String resumeUrl = "";

        Conversation(String id, String userUuid, String recruiterUuid, int sponsor) {
            this.id = id;
            this.userUuid = userUuid;
            this.recruiterUuid = recruiterUuid;
            this.sponsor = sponsor;
        }

        Side side(boolean userSide) {
            return userSide ? user : recruiter;
        }
    }

    /** A chat message as the receiver got it, kept for the history query; from and to are chat users (u/r + uuid). */
    static final class ChatMessage {
        final String id;
        final String from;
        final String to;
        final long time = System.currentTimeMillis();
        final Xml stanza;
        boolean read;
        boolean recalled;

        ChatMessage(String id, String from, String to, Xml stanza) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.stanza = stanza;
        }
    }

    record PushBinding(String userName, String displayName, String pushToken, String deviceType) {
    }

    private record SmsCode(String code, long expiresAt) {
    }

    private final Map<String, Account> accountsByUuid = new HashMap<>();
    private final Map<String, Account> accountsByMobile = new HashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<Integer, Company> companies = new LinkedHashMap<>();
    final Map<Integer, Position> positions = new LinkedHashMap<>();
    /** Job seekers reading a position's detail (the recruiter's "peep" list), oldest first. */
    final List<Mark> positionViews = new ArrayList<>();
    /** Recruiters reading a job seeker's profile for one of their positions (the seeker's "seen me"). */
    final List<Mark> userViews = new ArrayList<>();
    /** Job seekers' favourite positions (the recruiter's "follow" list). */
    final List<Mark> positionFavorites = new ArrayList<>();
    /** Recruiters' favourite job seekers, with the position they were favourited for (the seeker's "follow"). */
    final List<Mark> userFavorites = new ArrayList<>();
    /** Favourite companies by job seeker: company id to the time it was added, oldest first. */
    final Map<String, Map<Integer, Long>> companyFavorites = new HashMap<>();
    /** Companies each job seeker hides its resume from. */
    final Map<String, Set<Integer>> shieldedCompanies = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    final Map<Integer, Attachment> attachments = new HashMap<>();
    /** Uploaded files by their URL path, e.g. /attachment/images/2024/05/01/17145...7.jpg. */
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, Conversation> conversations = new LinkedHashMap<>();
    final Map<Integer, Models.Interview> interviews = new LinkedHashMap<>();
    /** Every chat message, oldest first. */
    final List<ChatMessage> chatMessages = new ArrayList<>();
    /** Push tokens by chat user, from jabber:iq:push bindpush. */
    final Map<String, PushBinding> pushBindings = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId;

    int nextId() {
        return ++lastId;
    }

    Account account(String uuid) {
        return accountsByUuid.get(uuid);
    }

    Collection<Account> accounts() {
        return accountsByUuid.values();
    }

    Account accountByToken(String token) {
        return token == null ? null : accountsByToken.get(token);
    }

    Account accountByMobile(String mobile) {
        return accountsByMobile.get(mobile);
    }

    /** The account of this phone number; the first login creates it. */
    Account loginAccount(String mobile) {
        Account account = accountsByMobile.get(mobile);
        if (account == null) {
            account = new Account(UUID.randomUUID().toString().replace("-", ""), mobile);
            accountsByUuid.put(account.uuid, account);
            accountsByMobile.put(mobile, account);
        }
        return account;
    }

    /** A login hands out a new token; the previous one stops working (logged in elsewhere). */
    String issueToken(Account account) {
        if (account.token != null) {
            accountsByToken.remove(account.token);
        }
        account.token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        accountsByToken.put(account.token, account);
        return account.token;
    }

    void changeMobile(Account account, String mobile) {
        accountsByMobile.remove(account.mobile);
        accountsByMobile.put(mobile, account);
        account.mobile = mobile;
        account.userInfo.mobile = mobile;
        account.recruiterInfo.mobile = mobile;
    }

    /** Stores a fresh random 4-digit code for (purpose, mobile), replacing an earlier one. */
    String newSmsCode(String purpose, String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(purpose + ":" + mobile, new SmsCode(code, System.currentTimeMillis() + SMS_CODE_LIFETIME_MS));
        return code;
    }

    /** True once for the stored, unexpired code; a wrong code leaves the stored one in place. */
    boolean takeSmsCode(String purpose, String mobile, String code) {
        String key = purpose + ":" + mobile;
        SmsCode stored = smsCodes.get(key);
        if (stored == null || stored.expiresAt() < System.currentTimeMillis()) {
            smsCodes.remove(key);
            return false;
        }
        if (!stored.code().equals(code)) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    Conversation conversation(String userUuid, String recruiterUuid) {
        for (Conversation conversation : conversations.values()) {
            if (conversation.userUuid.equals(userUuid) && conversation.recruiterUuid.equals(recruiterUuid)) {
                return conversation;
            }
        }
        return null;
    }

    /** A new conversation: the side that starts it has not sent yet (0), the other has its card in view (1). */
    Conversation newConversation(String userUuid, String recruiterUuid, boolean startedByUser) {
        Conversation conversation = new Conversation(String.valueOf(nextId()), userUuid, recruiterUuid, startedByUser ? 1 : 2);
        conversation.side(!startedByUser).status = Conversation.STATUS_RECEIVED;
        conversations.put(conversation.id, conversation);
        return conversation;
    }

    Company company(int id) {
        return companies.get(id);
    }

    /**
     * A recruiter leaves its company: its positions go to the inheritor (a recruiter of the same company)
     * or are deleted; an administrator hands over to the inheritor, else to another recruiter of the company.
     * It then has no company and no first position, as before its profile named one.
     */
    void leaveCompany(Account account, Account inheritor) {
        int companyId = account.recruiterInfo.companyId;
        for (Position position : positions.values()) {
            if (position.recruiterUuid.equals(account.uuid) && position.companyId == companyId && position.data.status != Positions.DELETED) {
                if (inheritor == null) {
                    position.data.status = Positions.DELETED;
                } else {
                    position.recruiterUuid = inheritor.uuid;
                    inheritor.firstPositionId = inheritor.firstPositionId == 0 ? position.data.id : inheritor.firstPositionId;
                }
            }
        }
        Company company = company(companyId);
        if (company != null && account.uuid.equals(company.adminUuid)) {
            company.adminUuid = inheritor != null ? inheritor.uuid : accountsByUuid.values().stream()
                    .filter(other -> other != account && other.recruiterInfo.companyId == companyId).map(other -> other.uuid)
                    .findFirst().orElse(null);
        }
        account.recruiterInfo.companyId = 0;
        account.recruiterInfo.owner = 0;
        account.firstPositionId = 0;
    }

    /** Adds the mark, dropping an earlier one of the same job seeker, recruiter and position. */
    static void mark(List<Mark> marks, Mark mark) {
        marks.removeIf(old -> old.userUuid().equals(mark.userUuid()) && old.recruiterUuid().equals(mark.recruiterUuid())
                && old.positionId() == mark.positionId());
        marks.add(mark);
    }

    /**
     * The job seeker's registration step, as Splash/CodeVerify/ChangeType route on it:
     * -1 basic info missing (UserInfoActivity), 1 first work experience missing (WorkExperienceActivity),
     * 2 education missing (EducationActivity), 4 job desire missing (JobDesireActivity), 100 complete.
     * Students and "无工作经历" skip the work experience, as UserInfoActivity.submit does.
     */
    int userInfoStatus(Account account) {
        Models.UserInfo info = account.userInfo;
        if (info.name == null || info.name.isBlank()) {
            return -1;
        }
        boolean needsWorkExperience = info.identity != STUDENT && !NO_WORK_EXPERIENCE.equals(info.workYear);
        if (needsWorkExperience && account.workExperience.isEmpty()) {
            return 1;
        }
        if (account.educateExperience.isEmpty()) {
            return 2;
        }
        if (account.jobDesire.isEmpty()) {
            return 4;
        }
        return 100;
    }

    /**
     * The recruiter's step: 0 no profile (BossInfoActivity), 1 no first position (PositionPostActivity),
     * then by the audit of the profile's company: 2 under audit, 3 passed, -1 failed (with reason).
     */
    int recruiterInfoStatus(Account account) {
        Models.RecruiterInfo info = account.recruiterInfo;
        if (info.name == null || info.name.isBlank() || company(info.companyId) == null) {
            return 0;
        }
        if (account.firstPositionId == 0) {
            return 1;
        }
        int audit = company(info.companyId).audit;
        return audit == AUDIT_PASSED ? 3 : audit == AUDIT_FAILED ? -1 : 2;
    }
}
