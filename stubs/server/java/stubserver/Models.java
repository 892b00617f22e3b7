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
        List<Object> fileResume;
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
}
