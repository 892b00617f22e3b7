// Stand-in for the app's backend (no such server exists on this machine): the company routes
// and the job seeker's favourite and shielded companies. A company comes into
// being by POST company (its creator administers it); the stand-in's admin route audits it. Company
// lists show audited companies with open positions, placed at those positions' addresses.
// Every method is called with the state's lock held.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;

final class Companies {

    /** The app's default logo (Defines.COMPANY_LOGO_DEFAULT) ends so; it does not count as a logo. */
    static final String DEFAULT_LOGO_END = "/logo.png";

    private final State state;
    private final ReferenceData reference;
    private final Positions positions;
    private final StubServer.Log log;

    Companies(State state, ReferenceData reference, Positions positions, StubServer.Log log) {
        this.state = state;
        this.reference = reference;
        this.positions = positions;
        this.log = log;
    }

    /**
     * GET company?key=[&type=1|3]: type 3 the companies of exactly that full name, as stored; otherwise
     * those whose name or short name contains the key, with <em>key</em> around the match.
     */
    Http.Reply byName(Http.Request request, Matcher path) {
        String key = Objects.requireNonNullElse(request.query.get("key"), "").trim();
        if (key.isEmpty()) {
            throw new Http.Fail(400, "请输入公司名称");
        }
        boolean exact = request.queryInt("type", 0) == 3;
        Set<Integer> shielded = state.shieldedCompanies.getOrDefault(request.account.uuid, Set.of());
        List<Models.PrivacyCompany> found = new ArrayList<>();
        for (State.Company company : state.companies.values()) {
            Models.CompanyBasicInfo basicInfo = company.data.basicInfo;
            String name = exact ? (key.equals(basicInfo.name) ? basicInfo.name : null) : RestApi.highlight(basicInfo.name, key);
            String shortName = exact ? basicInfo.shortName : RestApi.highlight(basicInfo.shortName, key);
            if (name == null && (exact || shortName == null)) {
                continue;
            }
            Models.PrivacyCompany privacyCompany = new Models.PrivacyCompany();
            privacyCompany.id = company.id;
            privacyCompany.name = Objects.requireNonNullElse(name, basicInfo.name);
            privacyCompany.shortName = Objects.requireNonNullElse(shortName, Objects.requireNonNullElse(basicInfo.shortName, ""));
            privacyCompany.logo = basicInfo.logo;
            privacyCompany.industry = reference.name("industries", basicInfo.industryId);
            privacyCompany.recruiterCount = recruiters(company.id).size();
            privacyCompany.isPrivacied = shielded.contains(company.id);
            found.add(privacyCompany);
        }
        return Http.Reply.ok(found);
    }

    /**
     * POST company: id 0 creates the company (the caller administers it; it waits for the audit), else
     * edits it (its administrator or one of its recruiters); an edit resubmits a company that failed the audit.
     */
    Http.Reply post(Http.Request request, Matcher path) {
        Models.Company body = request.json(Models.Company.class);
        if (body.basicInfo == null || body.basicInfo.name == null || body.basicInfo.name.isBlank()) {
            throw new Http.Fail(400, "请填写公司名称");
        }
        State.Company company = body.id == 0 ? null : company(body.id);
        if (company != null && !request.account.uuid.equals(company.adminUuid) && request.account.recruiterInfo.companyId != company.id) {
            throw new Http.Fail(403, "无权修改该公司");
        }
        for (State.Company other : state.companies.values()) {
            if (other != company && body.basicInfo.name.trim().equals(other.data.basicInfo.name)) {
                throw new Http.Fail(400, "该公司已存在，请直接加入");
            }
        }
        body.basicInfo.name = body.basicInfo.name.trim();
        if (company == null) {
            company = new State.Company(state.nextId(), body, request.account.uuid);
            state.companies.put(company.id, company);
            log.line("company " + company.id + " created by " + request.account.uuid + ": " + body.basicInfo.name);
        } else {
            company.data = body;
            if (company.audit == State.AUDIT_FAILED) {
                company.audit = State.AUDIT_PENDING;
                company.reason = null;
            }
        }
        Models.Company data = view(company);
        return Http.Reply.ok(Map.of("id", data.id, "completionRate", data.completionRate));
    }

    Http.Reply get(Http.Request request, Matcher path) {
        return Http.Reply.ok(view(company(Integer.parseInt(path.group(1)))));
    }

    /** GET company/{id}/address?type=position (all its positions' addresses) or detail (its open positions'). */
    Http.Reply addresses(Http.Request request, Matcher path) {
        int companyId = company(Integer.parseInt(path.group(1))).id;
        boolean openOnly = "detail".equals(request.query.get("type"));
        Map<String, Models.Address> addresses = new LinkedHashMap<>();
        for (State.Position position : Positions.newestFirst(state.positions.values(), p -> p.refreshedAt)) {
            int status = position.data.status;
            if (position.companyId == companyId && (openOnly ? status == Positions.OPEN : status != Positions.DELETED)) {
                Models.Address address = position.data.address;
                addresses.putIfAbsent(address.companyAddr + "|" + address.detailAddr + "|" + address.latitude + "|" + address.longitude, address);
            }
        }
        return Http.Reply.ok(new ArrayList<>(addresses.values()));
    }

    Http.Reply admin(Http.Request request, Matcher path) {
        State.Account admin = state.account(Objects.requireNonNullElse(company(Integer.parseInt(path.group(1))).adminUuid, ""));
        if (admin == null) {
            throw new Http.Fail(404, "该公司暂无管理员");
        }
        Models.CompanyAdmin companyAdmin = new Models.CompanyAdmin();
        companyAdmin.name = admin.recruiterInfo.name;
        companyAdmin.duty = admin.recruiterInfo.duty;
        companyAdmin.mobile = admin.mobile;
        companyAdmin.headImg = admin.recruiterInfo.headImg;
        return Http.Reply.ok(companyAdmin);
    }

    /** GET company/{id}/recruiter?outId=: the company's recruiters but outId. */
    Http.Reply recruiterList(Http.Request request, Matcher path) {
        int companyId = company(Integer.parseInt(path.group(1))).id;
        String outId = Objects.requireNonNullElse(request.query.get("outId"), "");
        return Http.Reply.ok(recruiters(companyId).stream().filter(account -> !account.uuid.equals(outId))
                .map(Positions::recruiterSummary).toList());
    }

    /**
     * POST company/_recommend and _search: audited companies with open positions that pass the filters
     * (city, area, business areas, distance and position type apply to the positions). Recommend puts the
     * companies with most open positions first; both then order by their latest refreshed position.
     */
    Http.Reply find(Http.Request request, Matcher path, boolean search) {
        Models.CompanyRequest query = request.json(Models.CompanyRequest.class);
        double[] point = RestApi.point(query.latitude, query.longitude);
        List<Models.CompanySummaryInfo> found = new ArrayList<>();
        for (State.Company company : Positions.newestFirst(state.companies.values(), company -> positions.openPositions(company.id)
                .stream().mapToLong(position -> position.refreshedAt).max().orElse(0))) {
            Models.CompanyBasicInfo basicInfo = company.data.basicInfo;
            if (company.audit != State.AUDIT_PASSED || !RestApi.in(RestApi.ids(query.industryId), basicInfo.industryId)
                    || !RestApi.in(RestApi.ids(query.companyScale), basicInfo.companyScale)
                    || !RestApi.in(RestApi.ids(query.financing), basicInfo.financing)
                    || !RestApi.contains(query.key, basicInfo.name, basicInfo.shortName)) {
                continue;
            }
            List<State.Position> open = positions.openPositions(company.id).stream().filter(position -> {
                Models.Address address = position.data.address;
                return (query.cityId == 0 || address.cityId == query.cityId) && RestApi.idMatches(query.areaId, address.areaId)
                        && RestApi.inBusinessArea(query.businessArea, address)
                        && RestApi.near(point, query.distance, address)
                        && (query.positionType == 0 || position.data.positionType == query.positionType);
            }).toList();
            if (!open.isEmpty()) {
                found.add(summary(company, open, point));
            }
        }
        if (!search) {
            found.sort(Comparator.comparingInt((Models.CompanySummaryInfo info) -> -info.positionCount));
        }
        return Http.Reply.ok(RestApi.paged(found, query.page, query.pageSize, "companyLists"));
    }

    /** GET es/company?keyword=: company full names containing the keyword. */
    Http.Reply suggestions(Http.Request request, Matcher path) {
        String keyword = Objects.requireNonNullElse(request.query.get("keyword"), "");
        List<Models.KeywordResponse> found = new ArrayList<>();
        for (State.Company company : state.companies.values()) {
            String mname = RestApi.highlight(company.data.basicInfo.name, keyword);
            if (mname != null) {
                found.add(RestApi.keyword(company.id, company.data.basicInfo.name, company.data.basicInfo.shortName, mname));
            }
        }
        return Http.Reply.ok(RestApi.bestSuggestions(found));
    }

    // ---- the job seeker's companies ----

    /** GET user/{uuid}/favorite-company: the companies, and the open positions they have. */
    Http.Reply favorites(Http.Request request, Matcher path) {
        String uuid = RestApi.self(request, path).uuid;
        Map<String, Object> data = new LinkedHashMap<>();
        List<Models.CompanyFavoriteBasicInfo> companies = new ArrayList<>();
        List<Models.PositionSummaryInfo> open = new ArrayList<>();
        List<Map.Entry<Integer, Long>> favorites = new ArrayList<>(state.companyFavorites.getOrDefault(uuid, Map.of()).entrySet());
        for (Map.Entry<Integer, Long> favorite : Positions.newestFirst(favorites, Map.Entry::getValue)) {
            State.Company company = state.company(favorite.getKey());
            Models.CompanyFavoriteBasicInfo info = new Models.CompanyFavoriteBasicInfo();
            info.id = company.id;
            info.name = displayName(company);
            companies.add(info);
            positions.openPositions(company.id).forEach(position -> open.add(positions.summaryInfo(position, null, null)));
        }
        data.put("companyLists", companies);
        data.put("positionLists", open);
        return Http.Reply.ok(data);
    }

    Http.Reply addFavorite(Http.Request request, Matcher path) {
        String uuid = RestApi.self(request, path).uuid;
        int companyId = company(RestApi.toInt(request.formValue("companyId"))).id;
        state.companyFavorites.computeIfAbsent(uuid, key -> new LinkedHashMap<>()).put(companyId, System.currentTimeMillis());
        return Http.Reply.ok(null);
    }

    Http.Reply deleteFavorite(Http.Request request, Matcher path) {
        String uuid = RestApi.self(request, path).uuid;
        if (state.companyFavorites.getOrDefault(uuid, new LinkedHashMap<>()).remove(Integer.parseInt(path.group(2))) == null) {
            throw new Http.Fail(404, "未关注该公司");
        }
        return Http.Reply.ok(null);
    }

    /** GET user/{uuid}/shield-company. */
    Http.Reply shielded(Http.Request request, Matcher path) {
        String uuid = RestApi.self(request, path).uuid;
        List<Models.CompanyPrivacy> shielded = new ArrayList<>();
        for (int companyId : state.shieldedCompanies.getOrDefault(uuid, Set.of())) {
            Models.CompanyPrivacy privacy = new Models.CompanyPrivacy();
            privacy.id = companyId;
            privacy.companyId = companyId;
            privacy.name = displayName(state.company(companyId));
            shielded.add(privacy);
        }
        return Http.Reply.ok(shielded);
    }

    /** POST user/{uuid}/shield-company and .../_delete, form companyIds[]= (repeated). */
    Http.Reply shield(Http.Request request, Matcher path, boolean add) {
        String uuid = RestApi.self(request, path).uuid;
        List<String> ids = request.form().getOrDefault("companyIds[]", List.of());
        if (ids.isEmpty()) {
            throw new Http.Fail(400, "请选择公司");
        }
        Set<Integer> shielded = state.shieldedCompanies.computeIfAbsent(uuid, key -> new LinkedHashSet<>());
        for (String id : ids) {
            int companyId = company(RestApi.toInt(id)).id;
            if (add) {
                shielded.add(companyId);
            } else {
                shielded.remove(companyId);
            }
        }
        return Http.Reply.ok(null);
    }

    // ---- views ----

    State.Company company(int id) {
        State.Company company = state.company(id);
        if (company == null) {
            throw new Http.Fail(404, "公司不存在");
        }
        return company;
    }

    /** The stored company with what the server computes: its id and full-name id, recruiter count and completion rate. */
    private Models.Company view(State.Company company) {
        Models.Company data = company.data;
        data.id = company.id;
        data.joinCompany = false;
        data.recruiterCount = recruiters(company.id).size();
        Models.CompanyBasicInfo basicInfo = data.basicInfo;
        basicInfo.fullId = company.id; // each company here is its own full-name record (GET company?key= lists it by id)
        boolean[] parts = {filled(basicInfo.name), filled(basicInfo.shortName),
                filled(basicInfo.logo) && !basicInfo.logo.endsWith(DEFAULT_LOGO_END), filled(basicInfo.websiteUrl),
                basicInfo.industryId > 0, basicInfo.companyScale > 0, basicInfo.financing > 0, filled(data.description),
                data.workTime != null && filled(data.workTime.startTime) && filled(data.workTime.endTime),
                data.welfare != null && !data.welfare.isEmpty(), data.images != null && !data.images.isEmpty()};
        int done = 0;
        for (boolean part : parts) {
            done += part ? 1 : 0;
        }
        data.completionRate = done * 100 / parts.length;
        return data;
    }

    private Models.CompanySummaryInfo summary(State.Company company, List<State.Position> open, double[] point) {
        Models.CompanyBasicInfo basicInfo = company.data.basicInfo;
        Models.PositionShortInfo first = positions.shortInfo(open.get(0), point, null);
        Models.CompanySummaryInfo info = new Models.CompanySummaryInfo();
        info.id = company.id;
        info.name = basicInfo.name;
        info.shortName = basicInfo.shortName;
        info.logo = basicInfo.logo;
        info.industry = reference.name("industries", basicInfo.industryId);
        info.companyScale = reference.name("companyScale", basicInfo.companyScale);
        info.financing = reference.name("financing", basicInfo.financing);
        info.city = first.city;
        info.district = first.area;
        info.businessArea = first.businessArea;
        info.distance = first.distance;
        info.positionName = first.positionName;
        info.positionCount = open.size();
        return info;
    }

    List<State.Account> recruiters(int companyId) {
        return state.accounts().stream().filter(account -> account.recruiterInfo.companyId == companyId).toList();
    }

    private static String displayName(State.Company company) {
        Models.CompanyBasicInfo basicInfo = company.data.basicInfo;
        return filled(basicInfo.shortName) ? basicInfo.shortName : basicInfo.name;
    }

    private static boolean filled(String text) {
        return text != null && !text.isBlank();
    }
}
