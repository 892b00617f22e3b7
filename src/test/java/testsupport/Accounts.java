package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.model.Address;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.WorkExperience;
import com.hyphenate.common.model.position.Position;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.model.position.JobDesire;
import com.hyphenate.common.model.user.EducateExperience;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.SharedPreUtil;

/** Accounts on the stand-in backend, made through the app's own Api classes, and the app's stored login. */
public final class Accounts {
    private Accounts() {
    }

    /** A request of this account (its uuid and token) with this body. */
    public static <T> RequestInfo<T> request(LoginResponse account, T body) {
        RequestInfo<T> info = new RequestInfo<>();
        info.setUuid(account.getUuid());
        info.setToken(account.getToken());
        info.setRequestBody(body);
        return info;
    }

    /** A job seeker who has filled every registration step (infoStatus 100). */
    public static LoginResponse seeker(Context context, String name) {
        LoginResponse account = Backend.login(context, Backend.newMobile());
        UserInfo info = new UserInfo();
        info.setUuid(account.getUuid());
        info.setName(name);
        info.setIdentity(1);
        info.setGender(1);
        info.setBirthday("1995.06");
        info.setWorkYear("2018.07");
        UserApiImpl.getInstance().postUserInfo(request(account, info));
        WorkExperience work = new WorkExperience();
        work.setCompanyName("示例科技有限公司");
        work.setPositionName("Java开发工程师");
        work.setStartTime("2018.07");
        work.setEndTime("至今");
        work.setTags("Java");
        UserApiImpl.getInstance().postWorkExperience(request(account, work));
        EducateExperience education = new EducateExperience();
        education.setSchoolName("四川大学");
        education.setMajorName("软件工程");
        education.setEduDegree(4);
        education.setStartTime("2014");
        education.setEndTime("2018");
        UserApiImpl.getInstance().postEducateExperience(request(account, education));
        JobDesire desire = new JobDesire();
        desire.setPositionName("Java");
        desire.setPositionType(1);
        desire.setCityId(510100);
        desire.setCityName("成都");
        desire.setSalaryDown(10);
        desire.setSalaryUp(15);
        desire.setWorkStatus(1);
        UserApiImpl.getInstance().postJobDesire(request(account, desire));
        return account;
    }

    /**
     * A recruiter whose new company passed the audit and who has posted one open Java position in Chengdu
     * (infoStatus 3): the company's full name is `company`.
     */
    public static LoginResponse recruiter(Context context, String name, String company) {
        LoginResponse account = recruiterAwaitingAudit(context, name, company);
        int companyId = RecruiterApiImpl.getInstance().getRecruiter(account.getUuid(), account.getToken()).getData()
                .getRecruiterInfo().getCompanyId();
        Backend.post("/_stub/company/" + companyId + "/audit", "{\"pass\":true}");
        return account;
    }

    /** A recruiter as above whose new company waits for the audit (infoStatus 2). */
    public static LoginResponse recruiterAwaitingAudit(Context context, String name, String company) {
        LoginResponse account = Backend.login(context, Backend.newMobile());
        Company newCompany = Company.newInstance(company);
        newCompany.getBasicInfo().setShortName(company.length() > 4 ? company.substring(0, 4) : company);
        newCompany.getBasicInfo().setIndustryId(101);
        newCompany.getBasicInfo().setCompanyScale(1);
        newCompany.getBasicInfo().setFinancing(1);
        int companyId = CompanyApiImpl.getInstance().postCompany(request(account, newCompany)).getData().getId();
        RecruiterInfo info = new RecruiterInfo();
        info.setUuid(account.getUuid());
        info.setName(name);
        info.setDuty("HR");
        info.setEmail("hr@example.com");
        info.setCompanyId(companyId);
        RecruiterApiImpl.getInstance().postRecruiterInfo(request(account, info), context);
        Position position = new Position();
        position.setPositionName("Java开发工程师");
        position.setPositionDesc("负责后端服务开发");
        position.setPositionType(1101);
        position.setPositionTags("Spring,MySQL");
        position.setWorkNature("全职");
        position.setWorkExperience(1);
        position.setEducation(1);
        position.setSalaryDown(10);
        position.setSalaryUp(20);
        position.setSalaryMonth(12);
        Address address = new Address();
        address.setAreaId(510107);
        address.setArea("武侯区");
        address.setBusinessAreaId("51010701");
        address.setCompanyAddr("红牌楼广场");
        address.setDetailAddr("红牌楼广场");
        address.setLatitude("30.6262");
        address.setLongitude("104.0315");
        position.setAddress(address);
        PositionApiImpl.getInstance().postPosition(request(account, position));
        return account;
    }

    /** What the app stores after a login (CodeVerifyActivity), past the intro, storage permission granted. */
    public static void storeLogin(Context context, LoginResponse account, int identity) {
        SharedPreUtil.putBoolean(context, "first_open", true);
        SharedPreUtil.putString(context, "latestUuid", account.getUuid());
        SharedPreUtil.putString(context, "latestToken", account.getToken());
        SharedPreUtil.putInt(context, "latestIdentity", identity);
        shadowOf(App.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The recruiter 李四 of a company of its own, as recruiter(...) makes them. */
    public static LoginResponse recruiter() {
        return recruiter(App.app(), "李四", "示例公司" + Backend.newMobile());
    }

    /** The id of the recruiter's first open position. */
    public static int openPosition(LoginResponse recruiter) {
        return PositionApiImpl.getInstance().getPositionSummaryList(recruiter.getUuid(), recruiter.getToken(), 2, 10)
                .getData().getPositionLists().get(0).id;
    }

    /** A company full name no other test used (the stand-in refuses a second company of the same name). */
    public static String companyName() {
        return "成都" + Backend.newMobile().substring(5) + "网络科技有限公司";
    }
}
