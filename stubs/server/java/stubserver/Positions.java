// Stand-in for the app's backend (no such server exists on this machine): the position routes
// and the job seeker's position lists, with the views of a position
// that the other routes share (PositionShortInfo, PositionSummaryInfo, RecruiterSummary). A position
// is open (2) only while its company's audit has passed; before that it is under review (1).
// Every method is called with the state's lock held.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;

final class Positions {

    /** The app's PositionStatus codes. */
    static final int UNDER_REVIEW = 1;
    static final int OPEN = 2;
    static final int CLOSED = -1;
    static final int DELETED = -3;

    private final State state;
    private final ReferenceData reference;

    Positions(State state, ReferenceData reference) {
        this.state = state;
        this.reference = reference;
    }

    // ---- the recruiter's positions ----

    /** POST position: id 0 adds (the recruiter's first one sets firstPositionId), else edits the caller's own. */
    Http.Reply post(Http.Request request, Matcher path) {
        State.Account account = request.account;
        State.Company company = state.company(account.recruiterInfo.companyId);
        if (company == null || account.recruiterInfo.name == null || account.recruiterInfo.name.isBlank()) {
            throw new Http.Fail(400, "请先完善招聘者信息");
        }
        Models.Position body = request.json(Models.Position.class);
        if (body.positionName == null || body.positionName.isBlank()) {
            throw new Http.Fail(400, "请填写职位名称");
        }
        if (body.positionType <= 0) {
            throw new Http.Fail(400, "请选择职位类型");
        }
        if (body.salaryDown <= 0 || body.salaryUp < body.salaryDown) {
            throw new Http.Fail(400, "薪资范围错误");
        }
        if (body.address == null || RestApi.point(body.address.latitude, body.address.longitude) == null) {
            throw new Http.Fail(400, "请选择工作地点");
        }
        normalize(body.address);
        body.positionTags = Objects.requireNonNullElse(body.positionTags, ""); // no keywords: none, as the app sends
        if (body.id == 0) {
            body.id = state.nextId();
            body.status = openStatus(company);
            state.positions.put(body.id, new State.Position(body, account.uuid, company.id));
            if (account.firstPositionId == 0) {
                account.firstPositionId = body.id;
            }
        } else {
            State.Position position = own(request, body.id);
            body.status = position.data.status;
            position.data = body;
        }
        return Http.Reply.ok(Map.of("id", body.id));
    }

    /** The app sends no cityId, business-area name or city name with an address; they follow from the codes. */
    private void normalize(Models.Address address) {
        if (address.cityId == 0 && address.areaId > 0) {
            address.cityId = address.areaId / 100 * 100;
        }
        if ((address.city == null || address.city.isBlank()) && address.cityId > 0) {
            address.city = reference.cityName(address.cityId);
        }
        if ((address.businessArea == null || address.businessArea.isBlank()) && address.businessAreaId != null
                && address.businessAreaId.matches("\\d+")) {
            address.businessArea = reference.name("cityAreas", Integer.parseInt(address.businessAreaId));
        }
    }

    /** What an open position's status is at this company: open once the audit passed, else under review. */
    static int openStatus(State.Company company) {
        return company.audit == State.AUDIT_PASSED ? OPEN : UNDER_REVIEW;
    }

    /** GET position/{id}; a job seeker reading it is recorded as a view (the recruiter's "peep" list). */
    Http.Reply detail(Http.Request request, Matcher path) {
        State.Position position = position(Integer.parseInt(path.group(1)));
        State.Account reader = request.account;
        if (!reader.uuid.equals(position.recruiterUuid) && reader.role != RestApi.ROLE_RECRUITER
                && position.data.status != DELETED) {
            State.mark(state.positionViews, new State.Mark(reader.uuid, position.recruiterUuid, position.data.id,
                    System.currentTimeMillis()));
        }
        Models.PositionDetail detail = new Models.PositionDetail();
        detail.position = position.data;
        detail.recruiter = recruiterSummary(state.account(position.recruiterUuid));
        detail.company = companySummary(state.company(position.companyId));
        detail.statistics = new Models.PositionStatistic();
        int id = position.data.id;
        detail.statistics.conversation = (int) state.conversations.values().stream().filter(c -> c.positionId == id).count();
        detail.statistics.interested = (int) state.positionFavorites.stream().filter(mark -> mark.positionId() == id).count();
        detail.statistics.lookOver = (int) state.positionViews.stream().filter(mark -> mark.positionId() == id).count();
        return Http.Reply.ok(detail);
    }

    /** PATCH position/{id} {"status":2|-1}: open (under review until the audit passes) or close. */
    Http.Reply patchStatus(Http.Request request, Matcher path) {
        State.Position position = own(request, Integer.parseInt(path.group(1)));
        JsonObject body = request.json(JsonObject.class);
        int status = body.has("status") ? body.get("status").getAsInt() : 0;
        if (status != OPEN && status != CLOSED) {
            throw new Http.Fail(400, "职位状态只能是开放(2)或关闭(-1)");
        }
        position.data.status = status == OPEN ? openStatus(state.company(position.companyId)) : CLOSED;
        return Http.Reply.ok(null);
    }

    Http.Reply delete(Http.Request request, Matcher path) {
        own(request, Integer.parseInt(path.group(1))).data.status = DELETED;
        return Http.Reply.ok(null);
    }

    /** GET position/refresh/{id}: an open position moves to the top of the newest-first lists. */
    Http.Reply refresh(Http.Request request, Matcher path) {
        State.Position position = own(request, Integer.parseInt(path.group(1)));
        if (position.data.status != OPEN) {
            throw new Http.Fail(400, "只有开放中的职位可以刷新");
        }
        position.refreshedAt = System.currentTimeMillis();
        return Http.Reply.ok(null);
    }

    /** GET position/summary?uuid=: a recruiter's positions, newest first; others see only the open ones. */
    Http.Reply summary(Http.Request request, Matcher path) {
        String uuid = Objects.requireNonNullElse(request.query.get("uuid"), "");
        int status = request.queryInt("status", 0);
        boolean own = uuid.equals(request.account.uuid);
        List<Models.PositionShortInfo> positions = new ArrayList<>();
        for (State.Position position : newestFirst(state.positions.values(), p -> p.createdAt)) {
            int positionStatus = position.data.status;
            if (uuid.equals(position.recruiterUuid) && positionStatus != DELETED && (status == 0 || positionStatus == status)
                    && (own || positionStatus == OPEN)) {
                positions.add(shortInfo(position, null, null));
            }
        }
        return Http.Reply.ok(RestApi.paged(positions, request.queryInt("page", 0), request.queryInt("pageSize", 100), "positionLists"));
    }

    /** GET position/summary2?companyId=: a company's open positions by filter, with the position types it has. */
    Http.Reply companySummary(Http.Request request, Matcher path) {
        int companyId = request.queryInt("companyId", 0);
        int salary = request.queryInt("salary", 0);
        int workExperience = request.queryInt("workExperience", 0);
        int positionType = request.queryInt("positionType", 0);
        int cityId = request.queryInt("cityId", 0);
        Map<Integer, Models.Item> types = new LinkedHashMap<>();
        List<Models.PositionSummaryInfo> positions = new ArrayList<>();
        for (State.Position position : newestFirst(state.positions.values(), p -> p.refreshedAt)) {
            Models.Position data = position.data;
            if (position.companyId != companyId || data.status != OPEN) {
                continue;
            }
            types.putIfAbsent(data.positionType, new Models.Item(data.positionType, reference.name("positionTypes", data.positionType)));
            if ((salary == 0 || salaryMatches(data.salaryDown, data.salaryUp, Set.of(salary)))
                    && (workExperience == 0 || data.workExperience == workExperience)
                    && (positionType == 0 || data.positionType == positionType)
                    && (cityId == 0 || data.address.cityId == cityId)) {
                positions.add(summaryInfo(position, null, null));
            }
        }
        Map<String, Object> data = RestApi.paged(positions, request.queryInt("page", 0), request.queryInt("pageSize", 10), "positionLists");
        data.put("positionType", new ArrayList<>(types.values()));
        return Http.Reply.ok(data);
    }

    /** GET city/business-area: ?areaCode=&latitude=&longitude= (a district's business areas) or ?cityCode= (AreaFilter). */
    Http.Reply businessAreas(Http.Request request, Matcher path) {
        String areaCode = request.query.get("areaCode");
        if (areaCode != null && !areaCode.isEmpty()) {
            return Http.Reply.ok(reference.businessAreas(Integer.parseInt(areaCode),
                    RestApi.point(request.query.get("latitude"), request.query.get("longitude"))));
        }
        String cityCode = request.query.get("cityCode");
        if (cityCode == null || cityCode.isEmpty()) {
            throw new Http.Fail(400, "缺少cityCode或areaCode");
        }
        return Http.Reply.ok(reference.cityAreas(cityCode));
    }

    // ---- finding positions ----

    /**
     * POST position/_recommend and _search: open positions that pass the request's filters. "newest" and
     * search order by refresh time; "recommend" first ranks by the job desire (desiresId, else positionType).
     */
    Http.Reply find(Http.Request request, Matcher path, boolean search) {
        Models.PositionRequest query = request.json(Models.PositionRequest.class);
        double[] point = RestApi.point(query.latitude, query.longitude);
        Models.JobDesire desire = request.account.jobDesire.stream().filter(d -> d.id == query.desiresId).findFirst().orElse(null);
        int positionType = desire != null ? desire.positionType : query.positionType;
        List<State.Position> found = new ArrayList<>();
        for (State.Position position : newestFirst(state.positions.values(), p -> p.refreshedAt)) {
            if (position.data.status == OPEN && matches(position, query, point)) {
                found.add(position);
            }
        }
        if (!search && !"newest".equals(query.type)) {
            found.sort(Comparator.comparingInt((State.Position position) -> -score(position.data, positionType, desire)));
        }
        List<Models.PositionSummaryInfo> positions = new ArrayList<>();
        for (State.Position position : found) {
            positions.add(summaryInfo(position, point, null));
        }
        return Http.Reply.ok(RestApi.paged(positions, query.page, query.pageSize, "positionLists"));
    }

    private boolean matches(State.Position position, Models.PositionRequest query, double[] point) {
        Models.Position data = position.data;
        Models.CompanyBasicInfo company = state.company(position.companyId).data.basicInfo;
        Set<Integer> salaries = RestApi.ids(query.salary);
        Set<String> natures = RestApi.names(query.workNature);
        return RestApi.idMatches(query.cityId, data.address.cityId) && RestApi.idMatches(query.areaId, data.address.areaId)
                && RestApi.inBusinessArea(query.businessArea, data.address)
                && RestApi.near(point, query.distance, data.address)
                && RestApi.in(RestApi.ids(query.workExperience), data.workExperience)
                && RestApi.in(RestApi.ids(query.education), data.education)
                && (salaries.isEmpty() || salaryMatches(data.salaryDown, data.salaryUp, salaries))
                && (natures.isEmpty() || natures.contains(data.workNature))
                && RestApi.in(RestApi.ids(query.industry), company.industryId)
                && RestApi.in(RestApi.ids(query.companyScale), company.companyScale)
                && RestApi.in(RestApi.ids(query.financing), company.financing)
                && RestApi.contains(query.key, data.positionName, data.positionTags, company.name, company.shortName,
                reference.name("positionTypes", data.positionType));
    }

    /** How well a position fits a job desire: its type (or at least the type's group), salary and nature. */
    private int score(Models.Position position, int positionType, Models.JobDesire desire) {
        int score = 0;
        if (positionType > 0) {
            score += position.positionType == positionType ? 4
                    : reference.positionTypeParent(position.positionType) == reference.positionTypeParent(positionType) ? 2 : 0;
        }
        if (desire != null) {
            score += RestApi.overlaps(position.salaryDown, position.salaryUp, desire.salaryDown, desire.salaryUp) ? 1 : 0;
            score += desire.workNature != null && desire.workNature.contains(Objects.requireNonNullElse(position.workNature, "-")) ? 1 : 0;
        }
        return score;
    }

    /** Whether a salary range (K) overlaps one of the salary filter items (their alias is "low-high" in K). */
    boolean salaryMatches(int down, int up, Set<Integer> salaryIds) {
        for (int salaryId : salaryIds) {
            JsonObject item = reference.find("salary", salaryId);
            int[] range = item == null ? null : RestApi.range(item.get("alias").getAsString());
            if (range != null && RestApi.overlaps(down, up, range[0], range[1])) {
                return true;
            }
        }
        return false;
    }

    // ---- the job seeker's lists ----

    /** GET user/{uuid}/deliver-position: positions of the chats in which the seeker's resume was accepted. */
    Http.Reply delivered(Http.Request request, Matcher path) {
        return chatPositions(request, path, conversation -> !conversation.resumeUrl.isEmpty());
    }

    /** GET user/{uuid}/chat-position: positions of the seeker's chats (not those it deleted). */
    Http.Reply inChat(Http.Request request, Matcher path) {
        return chatPositions(request, path, conversation -> conversation.user.status != State.Conversation.STATUS_DELETED);
    }

    private Http.Reply chatPositions(Http.Request request, Matcher path, Function<State.Conversation, Boolean> filter) {
        String uuid = RestApi.self(request, path).uuid;
        List<Models.PositionSummaryInfo> positions = new ArrayList<>();
        for (State.Conversation conversation : newestFirst(state.conversations.values(), c -> c.updatedTime)) {
            State.Position position = state.positions.get(conversation.positionId);
            if (conversation.userUuid.equals(uuid) && filter.apply(conversation) && position != null && position.data.status != DELETED) {
                positions.add(summaryInfo(position, null, RestApi.time(conversation.updatedTime)));
            }
        }
        return Http.Reply.ok(RestApi.paged(positions, request.queryInt("page", 0), request.queryInt("pageSize", 20), "positionLists"));
    }

    /** A seeker's list from marks (views or favourites), newest first, each dated by its mark. */
    Http.Reply marked(Http.Request request, Matcher path, List<State.Mark> marks) {
        String uuid = RestApi.self(request, path).uuid;
        List<Models.PositionSummaryInfo> positions = new ArrayList<>();
        for (State.Mark mark : newestFirst(marks, State.Mark::time)) {
            State.Position position = state.positions.get(mark.positionId());
            if (mark.userUuid().equals(uuid) && position != null && position.data.status != DELETED) {
                positions.add(summaryInfo(position, null, RestApi.time(mark.time())));
            }
        }
        int pageSize = request.query.containsKey("pageSize") ? request.queryInt("pageSize", 20) : Math.max(1, positions.size());
        return Http.Reply.ok(RestApi.paged(positions, request.queryInt("page", 0), pageSize, "positionLists"));
    }

    /** POST user/{uuid}/favorite-position, form positionId=: the recruiter sees the seeker as "interested". */
    Http.Reply addFavorite(Http.Request request, Matcher path) {
        State.Account account = RestApi.self(request, path);
        State.Position position = position(Integer.parseInt(Objects.requireNonNullElse(request.formValue("positionId"), "0")));
        if (position.data.status == DELETED) {
            throw new Http.Fail(404, "职位不存在");
        }
        State.mark(state.positionFavorites, new State.Mark(account.uuid, position.recruiterUuid, position.data.id, System.currentTimeMillis()));
        return Http.Reply.ok(null);
    }

    Http.Reply deleteFavorite(Http.Request request, Matcher path) {
        String uuid = RestApi.self(request, path).uuid;
        int positionId = Integer.parseInt(path.group(2));
        if (!state.positionFavorites.removeIf(mark -> mark.userUuid().equals(uuid) && mark.positionId() == positionId)) {
            throw new Http.Fail(404, "未收藏该职位");
        }
        return Http.Reply.ok(null);
    }

    // ---- views shared by the routes ----

    State.Position position(int id) {
        State.Position position = state.positions.get(id);
        if (position == null) {
            throw new Http.Fail(404, "职位不存在");
        }
        return position;
    }

    /** The caller's own position, not deleted. */
    private State.Position own(Http.Request request, int id) {
        State.Position position = position(id);
        if (position.data.status == DELETED) {
            throw new Http.Fail(404, "职位不存在");
        }
        if (!position.recruiterUuid.equals(request.account.uuid)) {
            throw new Http.Fail(403, "这不是您发布的职位");
        }
        return position;
    }

    /** createdAt is the given time text (a view, a favourite, a chat), else the position's refresh time. */
    Models.PositionShortInfo shortInfo(State.Position position, double[] point, String createdAt) {
        Models.Position data = position.data;
        Models.Address address = data.address;
        Models.PositionShortInfo info = new Models.PositionShortInfo();
        info.id = data.id;
        info.positionName = data.positionName;
        info.positionType = data.positionType;
        info.workNature = data.workNature;
        info.workExperience = data.workExperience;
        info.education = data.education;
        info.salaryDown = data.salaryDown;
        info.salaryUp = data.salaryUp;
        info.salaryMonth = data.salaryMonth;
        info.status = data.status;
        info.city = address.city;
        info.area = address.area;
        info.businessArea = address.businessArea;
        info.companyAddr = address.companyAddr;
        info.latitude = address.latitude;
        info.longitude = address.longitude;
        double[] at = RestApi.point(address.latitude, address.longitude);
        info.distance = point == null || at == null ? "" : String.format("%.1fkm", RestApi.distanceKm(point, at));
        info.createdAt = createdAt != null ? createdAt : RestApi.time(position.refreshedAt);
        return info;
    }

    Models.PositionSummaryInfo summaryInfo(State.Position position, double[] point, String createdAt) {
        Models.PositionSummaryInfo info = new Models.PositionSummaryInfo();
        info.position = shortInfo(position, point, createdAt);
        info.company = companySummary(state.company(position.companyId));
        info.recruiter = recruiterSummary(state.account(position.recruiterUuid));
        return info;
    }

    static Models.PositionCompanySummary companySummary(State.Company company) {
        Models.CompanyBasicInfo basicInfo = company.data.basicInfo;
        Models.PositionCompanySummary summary = new Models.PositionCompanySummary();
        summary.id = company.id;
        summary.name = basicInfo.name;
        summary.shortName = basicInfo.shortName;
        summary.logo = Objects.requireNonNullElse(basicInfo.logo, "");
        summary.industryId = basicInfo.industryId;
        summary.companyScale = basicInfo.companyScale;
        summary.financing = basicInfo.financing;
        return summary;
    }

    static Models.RecruiterSummary recruiterSummary(State.Account account) {
        Models.RecruiterSummary summary = new Models.RecruiterSummary();
        summary.uuid = account.uuid;
        summary.name = account.recruiterInfo.name;
        summary.headImg = account.recruiterInfo.headImg;
        summary.duty = account.recruiterInfo.duty;
        summary.onlineAt = account.onlineAt;
        return summary;
    }

    /** The items ordered by a time, latest first (stable for equal times: later-added first). */
    static <T> List<T> newestFirst(Iterable<T> items, Function<T, Long> time) {
        List<T> sorted = new ArrayList<>();
        items.forEach(item -> sorted.add(0, item));
        sorted.sort(Comparator.comparing(time).reversed());
        return sorted;
    }

    /** The open positions of a company, latest refreshed first. */
    List<State.Position> openPositions(int companyId) {
        List<State.Position> open = new ArrayList<>();
        for (State.Position position : newestFirst(state.positions.values(), p -> p.refreshedAt)) {
            if (position.companyId == companyId && position.data.status == OPEN) {
                open.add(position);
            }
        }
        return open;
    }
}
