// Stand-in for the app's backend (no such server exists on this machine): the JSON shapes it reads
// and writes. Field names are exactly those of the app's Gson models in com.hyphenate.common.model.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Models {

    private Models() {
    }

    /** Envelope of every REST reply: {"code":200,"message":"..","data":..}; data is left out when null. */
    static final class Envelope {
        int code;
        String message;
        Object data;

        Envelope(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    /** A record of one of the user's resume sections; id 0 in a POST means "new". */
    abstract static class Entry {
        int id;
    }

    static final class UserInfo {
        String uuid;
        String name = "";
        String headImg = "";
        int gender;
        String wechat = "";
        String hobbies = "";
        String birthday = "";
        String workYear = "";
        int eduDegree;
        String graduation = "";
        int city;
        String provinceName = "";
        String cityName = "";
        String advantage = "";
        int workStatus;
        int identity;
        int invisible;
        String mobile;
        int greetingStatus;
        String greetingContent = "";
        int greetingId;
        long onlineAt;
    }

    static final class RecruiterInfo {
        String name = "";
        String birthday = "";
        String headImg = "";
        int gender;
        int city;
        String cityName = "";
        int province;
        String provinceName = "";
        String duty = "";
        String mobile;
        String wechat = "";
        String uuid;
        String email = "";
        int companyId;
        int hideName;
        int owner;
        String greetingContent = "";
        int greetingId;
        int greetingStatus;
    }

    static final class WorkExperience extends Entry {
        int companyId;
        String companyName = "";
        String department = "";
        String startTime = "";
        String endTime = "";
        String industry = "";
        String positionName = "";
        int positionType;
        int shieldCompany;
        String tags = "";
        String workContent = "";
        String workPerformance = "";
    }

    static final class EducateExperience extends Entry {
        int eduDegree;
        String startTime;
        String endTime;
        String schoolName;
        int schoolId;
        String majorName;
        int majorId;
        String schoolExperience;
        int fullTime;
    }

    static final class ProjectExperience extends Entry {
        String projectName;
        String projectRole;
        String projectDesc;
        String projectPerformance;
        String projectUrl;
        String startTime;
        String endTime;
    }

    static final class JobDesire extends Entry {
        String positionName;
        int allowHunt;
        int positionType;
        int cityId;
        int province;
        String cityName;
        String workNature;
        String industry;
        int workStatus;
        int salaryDown;
        int salaryUp;
    }

    /** GET users/{uuid}. */
    static final class User {
        UserInfo userInfo;
        List<Resume> fileResume;
        List<WorkExperience> workExperience;
        List<ProjectExperience> projectExperience;
        List<EducateExperience> educateExperience;
        List<JobDesire> jobDesire;
        int infoStatus;
        List<Item> certification = new ArrayList<>();
    }

    /** GET recruiter/{uuid}. */
    static final class Recruiter {
        RecruiterInfo recruiterInfo;
        int infoStatus;
        int positionId;
        String reason;
    }

    static final class Item {
        int id;
        String name;

        Item(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class SMSRequest {
        String mobile;
        String signature;
        long timestamp;
    }

    /** Body of login/phone and common/change-mobile. */
    static final class MobileCode {
        String mobile;
        String verifyCode;
    }

    static final class CertificationIds {
        List<Integer> certifyId;
    }

    /** A conversation as one side sees it (GET conversation/{id}, the conversation lists). */
    static final class Conversation {
        String id;
        String oppositeUuid;
        int positionId;
        String positionName;
        String companyName;
        String duty;
        String name;
        String headImg;
        String address;
        int salaryDown = -1;
        int salaryUp = -1;
        int sponsor;
        int status;
        int oppositeStatus;
        List<Integer> exchangeStatus;
        String mobile;
        String wechat;
        String resumeUrl;
        int isTop;
        long createdTime;
        long updatedTime;
    }

    static final class ConversationResponse {
        String id;
        long createdTime;
        long updateTime;

        ConversationResponse(String id, long createdTime, long updateTime) {
            this.id = id;
            this.createdTime = createdTime;
            this.updateTime = updateTime;
        }
    }

    /** The part of a ChatCard the server reads: the position the chat is about. */
    static final class ChatCard {
        CardPosition position;
        CardRecruiter recruiter;
    }

    static final class CardPosition {
        int id;
        String name;
        String salary;
        String address;
        String company;
    }

    static final class CardRecruiter {
        String role;
    }

    static final class Interview {
        /** Codes of the app's InterviewStatus that the server sets. */
        static final int WAIT_ACCEPT = 1;
        static final int WAIT_INTERVIEW = 2;
        static final int CANCELED = 3;
        static final int REJECTED = 5;
        static final int COMPLETED_WAIT_RESULT = 8;
        static final int COMPLETED_WAIT_FEEDBACK = 9;
        static final int COMPLETED = 10;
        static final int COMPLETED_QUERY_RESULT = 11;

        int id;
        String resumeUrl;
        String userUuid;
        String userName;
        String userHeadImg;
        String userPhone;
        int visibleUserPhone;
        String recruiterUuid;
        String recruiterName;
        String recruiterDuty;
        String recruiterHeadImg;
        String recruiterPhone;
        int interviewType;
        int positionId;
        String interviewAt;
        String shortName;
        String logo;
        /** Seconds, as InterviewInvitationActivity sets it. */
        long createdAt;
        String remark;
        String recruiterFeedback;
        String userFeedback;
        String cancelReason;
        InterviewPosition position;
        int status;

        /** Past its time (yyyy-MM-dd HH:mm), an accepted interview waits for its result. */
        Interview advanced() {
            String now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            if (status == WAIT_INTERVIEW && interviewAt != null && interviewAt.compareTo(now) < 0) {
                status = COMPLETED_WAIT_RESULT;
            }
            return this;
        }
    }

    static final class InterviewPosition {
        String positionName;
        String addr;
        int salaryDown;
        int salaryUp;
        int salaryMonth;
        String latitude;
        String longitude;
    }

    /** The app's MessageReceipt, sent back for each chat message: msgStatus 0 done, -1 refused (errorMsg says why). */
    static final class MessageReceipt {
        int msgStatus;
        String errorMsg;
        String convId;
        String targetMsgId;
        String expectAdditionalMsgId;
        int interviewStatus;
        int interviewId;
        String interviewUserPhone;
        JsonObject card;
    }

    static final class Address {
        String city;
        int cityId;
        String area;
        int areaId;
        String companyAddr;
        String businessArea;
        String businessAreaId;
        String street;
        String detailAddr;
        String latitude;
        String longitude;
        String metroNum;
    }

    /** A position as the recruiter posts it (POST position) and as PositionDetail carries it. */
    static final class Position {
        Address address;
        int id;
        String positionDesc;
        String positionName;
        String positionTags;
        int positionType;
        String workNature;
        int workExperience;
        int education;
        int salaryDown;
        int salaryUp;
        int salaryMonth = 12;
        int status;
    }

    static final class PositionShortInfo {
        String area;
        String businessArea;
        String city;
        String companyAddr;
        String createdAt;
        String distance;
        int education;
        int id;
        String latitude;
        String longitude;
        String positionName;
        int positionType;
        int salaryDown;
        int salaryUp;
        int salaryMonth;
        int status;
        int workExperience;
        String workNature;
    }

    static final class PositionCompanySummary {
        int id;
        String name;
        String shortName;
        String logo;
        int industryId;
        int companyScale;
        int financing;
    }

    static final class RecruiterSummary {
        String uuid;
        String headImg;
        String name;
        String duty;
        /** Epoch seconds, as ActiveStatus reads it. */
        long onlineAt;
    }

    static final class PositionStatistic {
        int conversation;
        int interested;
        int lookOver;
        int share;
    }

    static final class PositionDetail {
        Position position;
        RecruiterSummary recruiter;
        PositionCompanySummary company;
        PositionStatistic statistics;
    }

    static final class PositionSummaryInfo {
        PositionCompanySummary company;
        PositionShortInfo position;
        RecruiterSummary recruiter;
    }

    /** Body of position/_recommend and position/_search; the list filters are csv of ids ("" or 0 = any). */
    static final class PositionRequest {
        String type;
        int positionType;
        String areaId;
        String cityId;
        int page;
        int pageSize;
        String workExperience;
        String education;
        String salary;
        String financing;
        String companyScale;
        String workNature;
        String industry;
        String businessArea;
        String key;
        String longitude;
        String latitude;
        String distance;
        int desiresId;
    }

    static final class Pagination {
        int page;
        int pageCount;
        int totalCount;

        Pagination(int page, int pageCount, int totalCount) {
            this.page = page;
            this.pageCount = pageCount;
            this.totalCount = totalCount;
        }
    }

    static final class Company {
        CompanyBasicInfo basicInfo = new CompanyBasicInfo();
        CompanyWorkTime workTime = new CompanyWorkTime();
        List<CompanyWelfare> welfare = new ArrayList<>();
        List<String> images = new ArrayList<>();
        String description;
        int id;
        boolean joinCompany;
        int recruiterCount;
        int completionRate;
    }

    static final class CompanyBasicInfo {
        int fullId;
        String logo;
        String name;
        String shortName;
        String websiteUrl;
        int industryId;
        int companyScale;
        int financing;
    }

    static final class CompanyWorkTime {
        String startTime;
        String endTime;
        int rest;
        int overTime;
    }

    static final class CompanyWelfare {
        String category;
        String description;
        String sort;
        String title;
    }

    /** One row of company/_recommend and company/_search; industry, scale and financing are names. */
    static final class CompanySummaryInfo {
        int id;
        String name;
        String shortName;
        String logo;
        String industry;
        String companyScale;
        String financing;
        String city;
        String district;
        String businessArea;
        String distance;
        String positionName;
        int positionCount;
    }

    /** Body of company/_recommend (cityId, positionType) and company/_search (the rest). */
    static final class CompanyRequest {
        String key;
        int cityId;
        String areaId;
        String businessArea;
        String distance;
        String latitude;
        String longitude;
        String industryId;
        String companyScale;
        String financing;
        int positionType;
        int page;
        int pageSize;
    }

    /** GET company?key=: a company by name, with <em>key</em> around the match for the name lookups. */
    static final class PrivacyCompany {
        int id;
        String name;
        String shortName;
        String logo;
        String industry;
        int recruiterCount;
        boolean isPrivacied;
    }

    /** A shielded company; id is the company's id too, since PrivacyCompanyActivity unshields by it. */
    static final class CompanyPrivacy {
        int id;
        int companyId;
        String name;
    }

    static final class CompanyFavoriteBasicInfo {
        int id;
        String name;
    }

    static final class CompanyAdmin {
        String name;
        String duty;
        String mobile;
        String headImg;
    }

    /** A search suggestion: name as stored, mname with <em>..</em> around the typed text. */
    static final class KeywordResponse {
        int id;
        String name;
        String shortName;
        String mname;
    }

    static final class Report {
        int categoryId;
        String informReason;
        int positionId;
        int companyId;
        String userUuid;
        String title;
        String categoryName;
        String desc;
        int status;
        String reply;
        String replyAt;
        String createdAt;
        String headImg;
        String duty;
    }

    /** An attachment resume: the uploaded file (attachmentId, ...) and, in the user's list, its record id. */
    static final class Resume {
        int id;
        int attachmentId;
        String name;
        String extension;
        String filePath;
        String size;
        String sizeUnit;
        String createdAt;
    }

    static final class ResumeRecord {
        int id;
        String name;
        int attachmentId;
        int coveredResumeId;
    }

    /** A row of the recruiter's user lists (chat, follow, peep, favourite). */
    static final class SummaryUserInfo {
        String uuid;
        String headImg;
        String name;
        int gender;
        String workYear;
        int identity;
        int graduateYear;
        String workCompany;
        String workPositionName;
        int positionId;
        String positionName;
        String relationPositionName;
        String createdAt;
        String eduDegree;
        String advantage;
        int startSalary;
        int endSalary;
    }

    static final class UserSummaryInfo {
        UserShortInfo userInfo = new UserShortInfo();
        UserShortWorkInfo workInfo = new UserShortWorkInfo();
    }

    static final class UserShortInfo {
        String uuid;
        int workStatus;
        int identity;
        String name;
        String workYear;
        String birthday;
        String advantage;
        int gender;
        int graduateYear;
        String headImg;
        String tags;
    }

    static final class UserShortWorkInfo {
        String startAt;
        String endAt;
        String desiresPositionName;
        String positionName;
        String companyName;
        int desireId;
        int eduDegree;
        int startSalary;
        int endSalary;
    }

    /** Body of user/_recommend (positionId, orderBy) and v2/user/_search (key, positionType). */
    static final class UserRequest {
        int page;
        int pageSize;
        String key;
        int gender;
        String orderBy;
        List<String> age;
        int cityId;
        int positionId;
        int positionType;
        String salary;
        String workExperience;
        String education;
        String workStatus;
    }

    static final class MailRequest {
        int attachmentId;
        String email;
        String uuid;
        int positionId;
    }

    static final class Customer {
        String content;
        List<String> images;
    }
}
