// Stand-in for the app's backend (no such server exists on this machine): what recruiters see of job
// seekers (recommend and search, the chat, follow, peep and favourite lists) and
// leaving a company. Recommend and search list job seekers whose profile is complete, who are
// not hidden (invisible) and who have not shielded the recruiter's company.
// Every method is called with the state's lock held.
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Recommend and search walk the accounts in Positions.newestFirst order on onlineAt. They keep
 * those passing the status, visibility, shield and matches filters. A recommend with a position
 * and an orderBy other than newest then sorts the list stably by score, so ties keep that order: 4
 * for the same type or 2 for the same parent group, plus 1 for the city and 1 for an overlapping
 * salary. Chat and mark lists build their rows with summaryUser for the caller's own uuid, and
 * every list is paged by RestApi.paged under userLists. Age, experience item, degree, latest work
 * and desire are derived from the account on each call.
 */
final class Candidates {

    /** "1990以前", the earliest work start the app offers. */
    static final String BEFORE_1990 = "1990以前";

    private final State state;
    private final ReferenceData reference;
    private final Positions positions;
    private final StubServer.Log log;

    Candidates(State state, ReferenceData reference, Positions positions, StubServer.Log log) {
        this.state = state;
        this.reference = reference;
        this.positions = positions;
        this.log = log;
    }

    /**
     * POST user/_recommend (for the caller's positionId; orderBy "newest" is by last activity, else the
     * seekers whose desire fits the position come first) and v2/user/_search (key, positionType).
     */
    Http.Reply find(Http.Request request, Matcher path, boolean search) {
        Models.UserRequest query = request.json(Models.UserRequest.class);
        State.Account recruiter = request.account;
        State.Position position = search ? null : state.positions.get(query.positionId);
        int positionType = position != null ? position.data.positionType : query.positionType;
        List<State.Account> found = new ArrayList<>();
        for (State.Account account : Positions.newestFirst(state.accounts(), account -> account.onlineAt)) {
            if (account != recruiter && state.userInfoStatus(account) == 100 && account.userInfo.invisible != 1
                    && !state.shieldedCompanies.getOrDefault(account.uuid, Set.of()).contains(recruiter.recruiterInfo.companyId)
                    && (!search || positionType == 0 || account.jobDesire.stream().anyMatch(desire -> desire.positionType == positionType))
                    && matches(account, query)) {
                found.add(account);
            }
        }
        if (!search && !"newest".equals(query.orderBy) && position != null) {
            found.sort(Comparator.comparingInt((State.Account account) -> -score(account, position.data)));
        }
        List<Models.UserSummaryInfo> users = new ArrayList<>();
        for (State.Account account : found) {
            users.add(userSummary(account, positionType));
        }
        return Http.Reply.ok(RestApi.paged(users, query.page, query.pageSize, "userLists"));
    }

    private boolean matches(State.Account account, Models.UserRequest query) {
        Models.UserInfo info = account.userInfo;
        Set<Integer> salaries = RestApi.ids(query.salary);
        return (query.gender <= 0 || info.gender == query.gender)
                && (query.age == null || query.age.isEmpty() || query.age.stream().anyMatch(age -> {
                    int[] range = RestApi.range(age);
                    return range == null || RestApi.overlaps(age(info.birthday), age(info.birthday), range[0], range[1]);
                }))
                && (query.cityId <= 0 || info.city == query.cityId || account.jobDesire.stream().anyMatch(desire -> desire.cityId == query.cityId))
                && (salaries.isEmpty() || account.jobDesire.stream().anyMatch(desire -> positions.salaryMatches(desire.salaryDown, desire.salaryUp, salaries)))
                && RestApi.in(RestApi.ids(query.workExperience), experience(account))
                && RestApi.in(RestApi.ids(query.education), eduDegree(account))
                && RestApi.in(RestApi.ids(query.workStatus), info.workStatus)
                && RestApi.contains(query.key, searchTexts(account));
    }

    /** What a search key is looked for in: name, advantage, desires, work experience, education. */
    private static String[] searchTexts(State.Account account) {
        List<String> texts = new ArrayList<>(List.of(account.userInfo.name, Objects.requireNonNullElse(account.userInfo.advantage, "")));
        account.jobDesire.forEach(desire -> texts.add(desire.positionName));
        account.workExperience.forEach(work -> texts.addAll(Arrays.asList(work.positionName, work.companyName)));
        account.educateExperience.forEach(education -> texts.addAll(Arrays.asList(education.schoolName, education.majorName)));
        return texts.toArray(String[]::new);
    }

    /** How well a seeker fits a position: a desire of its type (or its type's group), city and salary. */
    private int score(State.Account account, Models.Position position) {
        Models.JobDesire desire = desire(account, position.positionType);
        if (desire == null) {
            return 0;
        }
        int score = desire.positionType == position.positionType ? 4
                : reference.positionTypeParent(desire.positionType) == reference.positionTypeParent(position.positionType) ? 2 : 0;
        score += desire.cityId == position.address.cityId ? 1 : 0;
        return score + (RestApi.overlaps(desire.salaryDown, desire.salaryUp, position.salaryDown, position.salaryUp) ? 1 : 0);
    }

    // ---- the recruiter's lists ----

    /** GET recruiter/{uuid}/chat-user[?positionId=]: the seekers of the recruiter's chats (not those it deleted). */
    Http.Reply inChat(Http.Request request, Matcher path) {
        String uuid = RestApi.self(request, path).uuid;
        int positionId = request.queryInt("positionId", 0);
        List<Models.SummaryUserInfo> users = new ArrayList<>();
        for (State.Conversation conversation : Positions.newestFirst(state.conversations.values(), c -> c.updatedTime)) {
            if (conversation.recruiterUuid.equals(uuid) && conversation.recruiter.status != State.Conversation.STATUS_DELETED
                    && (positionId == 0 || conversation.positionId == positionId)) {
                users.add(summaryUser(state.account(conversation.userUuid), state.positions.get(conversation.positionId), conversation.updatedTime));
            }
        }
        return Http.Reply.ok(RestApi.paged(users, request.queryInt("page", 0), request.queryInt("pageSize", 20), "userLists"));
    }

    /**
     * GET recruiter/{uuid}/follow-user and peep-user[?positionId=]: seekers who favourited or read one of the
     * recruiter's positions; GET .../favorite-user: the seekers the recruiter favourited (all in one page).
     */
    Http.Reply marked(Http.Request request, Matcher path, List<State.Mark> marks, boolean byRecruiter) {
        String uuid = RestApi.self(request, path).uuid;
        int positionId = request.queryInt("positionId", 0);
        List<Models.SummaryUserInfo> users = new ArrayList<>();
        for (State.Mark mark : Positions.newestFirst(marks, State.Mark::time)) {
            State.Position position = state.positions.get(mark.positionId());
            boolean mine = byRecruiter ? mark.recruiterUuid().equals(uuid) : position != null && position.recruiterUuid.equals(uuid);
            if (mine && (positionId == 0 || mark.positionId() == positionId)) {
                users.add(summaryUser(state.account(mark.userUuid()), position, mark.time()));
            }
        }
        int pageSize = request.query.containsKey("pageSize") ? request.queryInt("pageSize", 20) : Math.max(1, users.size());
        return Http.Reply.ok(RestApi.paged(users, request.queryInt("page", 0), pageSize, "userLists"));
    }

    /** POST recruiter/{uuid}/favorite-user, form userUuid and positionId. */
    Http.Reply addFavorite(Http.Request request, Matcher path) {
        String uuid = RestApi.self(request, path).uuid;
        State.Account user = state.account(Objects.requireNonNullElse(request.formValue("userUuid"), ""));
        if (user == null) {
            throw new Http.Fail(404, "用户不存在");
        }
        int positionId = RestApi.toInt(request.formValue("positionId"));
        if (positionId > 0 && !positions.position(positionId).recruiterUuid.equals(uuid)) {
            throw new Http.Fail(403, "这不是您发布的职位");
        }
        State.mark(state.userFavorites, new State.Mark(user.uuid, uuid, positionId, System.currentTimeMillis()));
        return Http.Reply.ok(null);
    }

    Http.Reply deleteFavorite(Http.Request request, Matcher path) {
        String uuid = RestApi.self(request, path).uuid;
        if (!state.userFavorites.removeIf(mark -> mark.recruiterUuid().equals(uuid) && mark.userUuid().equals(path.group(2)))) {
            throw new Http.Fail(404, "未收藏该人才");
        }
        return Http.Reply.ok(null);
    }

    /** POST recruiter/{uuid}/leave {"inheritorId": uuid or ""}: the inheritor (same company) gets the positions. */
    Http.Reply leave(Http.Request request, Matcher path) {
        State.Account account = RestApi.own(request, path, RestApi.ROLE_RECRUITER);
        int companyId = account.recruiterInfo.companyId;
        if (state.company(companyId) == null) {
            throw new Http.Fail(400, "您尚未加入公司");
        }
        JsonObject body = request.json(JsonObject.class);
        String inheritorId = body.has("inheritorId") && !body.get("inheritorId").isJsonNull() ? body.get("inheritorId").getAsString() : "";
        inheritorId = "null".equals(inheritorId) ? "" : inheritorId;
        State.Account inheritor = inheritorId.isEmpty() ? null : state.account(inheritorId);
        if (!inheritorId.isEmpty() && (inheritor == null || inheritor == account || inheritor.recruiterInfo.companyId != companyId)) {
            throw new Http.Fail(400, "接收人不是本公司的招聘者");
        }
        state.leaveCompany(account, inheritor);
        log.line("recruiter " + account.uuid + " left company " + companyId + (inheritor == null ? "" : ", positions to " + inheritor.uuid));
        return Http.Reply.ok(null);
    }

    // ---- views ----

    /** The desire of this position type, else the first one; null when there is none. */
    private static Models.JobDesire desire(State.Account account, int positionType) {
        return account.jobDesire.stream().filter(desire -> desire.positionType == positionType).findFirst()
                .orElse(account.jobDesire.isEmpty() ? null : account.jobDesire.get(0));
    }

    /** The work experience that started last. */
    private static Models.WorkExperience latestWork(State.Account account) {
        return account.workExperience.stream()
                .max(Comparator.comparing(work -> Objects.requireNonNullElse(work.startTime, ""))).orElse(null);
    }

    private static int eduDegree(State.Account account) {
        return account.educateExperience.stream().mapToInt(education -> education.eduDegree)
                .max().orElse(account.userInfo.eduDegree);
    }

    /** The graduation year of a student (UserShortInfo.graduateYear); -2 for those already working. */
    private static int graduateYear(Models.UserInfo info) {
        String graduation = Objects.requireNonNullElse(info.graduation, "");
        return info.identity == State.STUDENT && graduation.matches("\\d{4}.*") ? Integer.parseInt(graduation.substring(0, 4)) : -2;
    }

    /** The age the app shows (CommonUtil.getAge of "yyyy.M"): one year less until the birth month has come. */
    private static int age(String birthday) {
        String[] parts = Objects.requireNonNullElse(birthday, "").split("\\.");
        if (!parts[0].matches("\\d{4}")) {
            return -1;
        }
        int month = parts.length > 1 && parts[1].matches("\\d{1,2}") ? Integer.parseInt(parts[1]) : 0;
        return LocalDate.now().getYear() - Integer.parseInt(parts[0]) - (month > LocalDate.now().getMonthValue() ? 1 : 0);
    }

    /**
     * The work-experience item (common/work-experience) a seeker falls in: students 在校生 (or 应届生 in their
     * graduation year), no work yet 应届生, else the item whose year range holds the years since the work start.
     */
    private int experience(State.Account account) {
        Models.UserInfo info = account.userInfo;
        int year = LocalDate.now().getYear();
        String workYear = Objects.requireNonNullElse(info.workYear, "");
        if (info.identity == State.STUDENT) {
            return graduateYear(info) > year ? 1 : 2;
        }
        if (!workYear.matches("\\d{4}.*") && !workYear.equals(BEFORE_1990)) {
            return 2;
        }
        int years = year - (workYear.equals(BEFORE_1990) ? 1989 : Integer.parseInt(workYear.substring(0, 4)));
        for (var item : reference.list("workExperience").getAsJsonArray()) {
            int[] range = RestApi.range(item.getAsJsonObject().get("name").getAsString());
            if (range != null && years >= range[0] && years < Math.max(range[1], range[0] + 1)) {
                return item.getAsJsonObject().get("id").getAsInt();
            }
        }
        return 0;
    }

    private Models.UserSummaryInfo userSummary(State.Account account, int positionType) {
        Models.UserInfo info = account.userInfo;
        Models.UserSummaryInfo summary = new Models.UserSummaryInfo();
        Models.UserShortInfo user = summary.userInfo;
        user.uuid = account.uuid;
        user.name = info.name;
        user.headImg = info.headImg;
        user.gender = info.gender;
        user.birthday = info.birthday;
        user.workYear = Objects.requireNonNullElse(info.workYear, "");
        user.advantage = Objects.requireNonNullElse(info.advantage, "");
        user.workStatus = info.workStatus;
        user.identity = info.identity;
        user.graduateYear = graduateYear(info);
        Models.WorkExperience work = latestWork(account);
        Models.UserShortWorkInfo workInfo = summary.workInfo;
        if (work != null) {
            user.tags = work.tags;
            workInfo.startAt = work.startTime;
            workInfo.endAt = work.endTime;
            workInfo.positionName = work.positionName;
            workInfo.companyName = work.companyName;
        }
        Models.JobDesire desire = desire(account, positionType);
        if (desire != null) {
            workInfo.desireId = desire.id;
            workInfo.desiresPositionName = desire.positionName;
            workInfo.startSalary = desire.salaryDown;
            workInfo.endSalary = desire.salaryUp;
        }
        workInfo.eduDegree = eduDegree(account);
        return summary;
    }

    /** A row of the recruiter's lists: the seeker, the position that ties them (may be null) and when. */
    private Models.SummaryUserInfo summaryUser(State.Account account, State.Position position, long time) {
        Models.UserInfo info = account.userInfo;
        Models.SummaryUserInfo summary = new Models.SummaryUserInfo();
        summary.uuid = account.uuid;
        summary.name = info.name;
        summary.headImg = info.headImg;
        summary.gender = info.gender;
        summary.workYear = Objects.requireNonNullElse(info.workYear, "");
        summary.identity = info.identity;
        summary.graduateYear = graduateYear(info);
        summary.advantage = info.advantage;
        summary.eduDegree = reference.name("education", eduDegree(account));
        Models.WorkExperience work = latestWork(account);
        if (work != null) {
            summary.workCompany = work.companyName;
            summary.workPositionName = work.positionName;
        }
        Models.JobDesire desire = desire(account, position == null ? 0 : position.data.positionType);
        if (desire != null) {
            summary.positionName = desire.positionName;
            summary.startSalary = desire.salaryDown;
            summary.endSalary = desire.salaryUp;
        }
        if (position != null) {
            summary.positionId = position.data.id;
            summary.relationPositionName = position.data.positionName;
        }
        summary.createdAt = RestApi.time(time);
        return summary;
    }
}
