// Stand-in for the app's backend (no such server exists on this machine): the JSON shapes it reads
// and writes. Field names are exactly those of the app's Gson models in com.hyphenate.common.model.
package stubserver;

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
        String companyName;
        String department;
        String startTime;
        String endTime;
        String industry;
        String positionName;
        int positionType;
        int shieldCompany;
        String tags;
        String workContent;
        String workPerformance;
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
}
