// Stand-in for the app's backend (no such server exists on this machine): the M-station web pages.
// The real site is a single-page app whose routes sit in the URL fragment (#/agreement/user, ...),
// which never reaches the server, so one plain page holds every section and shows the one the
// fragment names. The sections and their texts come from "pages" in data/reference.json. The resume
// section shows the stored resume of the account whose token the access-token cookie carries. The
// resume-exposure section loads, as the site's script would, /resume-exposure/{uuid}: the recruiters'
// stored views of that job seeker's resume.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.StringJoiner;

final class MStation {

    static final String HOST = "m.devhost.example";

    private MStation() {
    }

    static String page(ReferenceData reference, State.Account account) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>M</title></head><body>\n");
        for (JsonElement element : reference.list("pages").getAsJsonArray()) {
            JsonObject page = element.getAsJsonObject();
            String title = escape(page.get("title").getAsString());
            html.append("<section id=\"").append(escape(page.get("route").getAsString()))
                    .append("\" data-title=\"").append(title).append("\"><h1>").append(title)
                    .append("</h1><p>").append(escape(page.get("text").getAsString())).append("</p>");
            if (account != null && "resume/".equals(page.get("route").getAsString())) {
                resume(html, reference, account);
            }
            if ("resume-exposure/".equals(page.get("route").getAsString())) {
                html.append("<div class=\"views\"></div>");
            }
            if (page.has("link")) {
                JsonObject link = page.getAsJsonObject("link");
                html.append("<p><a href=\"").append(escape(link.get("href").getAsString())).append("\">")
                        .append(escape(link.get("text").getAsString())).append("</a></p>");
            }
            html.append("</section>\n");
        }
        // Show the section whose route starts the fragment (#/resume/{uuid} -> "resume/"), else page404.
        html.append("<script>\nfunction show() {\n"
                + "  var route = location.hash.replace(/^#\\//, ''), shown = document.getElementById('page404');\n"
                + "  document.querySelectorAll('section').forEach(function (s) { if (route.indexOf(s.id) === 0) shown = s; });\n"
                + "  document.querySelectorAll('section').forEach(function (s) { s.hidden = s !== shown; });\n"
                + "  document.title = shown.dataset.title;\n"
                + "  var views = shown.querySelector('.views');\n"
                + "  if (views) fetch('/' + route).then(function (r) { return r.text(); }).then(function (t) { views.innerHTML = t; });\n}\nwindow.onhashchange = show;\nshow();\n</script>\n</body></html>\n");
        return html.toString();
    }

    /** The resume's sections as plain lists: name and the stored work, education, projects, desires and certificates. */
    private static void resume(StringBuilder html, ReferenceData reference, State.Account account) {
        html.append("<h2>").append(escape(account.userInfo.name)).append("</h2><ul>");
        for (Models.WorkExperience work : account.workExperience) {
            item(html, work.companyName, work.positionName, work.startTime + "-" + work.endTime, work.workContent);
        }
        for (Models.EducateExperience education : account.educateExperience) {
            item(html, education.schoolName, education.majorName, education.startTime + "-" + education.endTime);
        }
        for (Models.ProjectExperience project : account.projectExperience) {
            item(html, project.projectName, project.projectRole, project.startTime + "-" + project.endTime, project.projectDesc);
        }
        for (Models.JobDesire desire : account.jobDesire) {
            item(html, desire.positionName, desire.cityName, desire.salaryDown + "-" + desire.salaryUp + "K");
        }
        for (int certificateId : account.certificationIds) {
            item(html, reference.certificate(certificateId).name);
        }
        html.append("</ul>");
    }

    /** /resume-exposure/{uuid}: how often recruiters viewed the job seeker's resume, and who, newest first. */
    static String exposure(State state, String uuid) {
        StringBuilder html = new StringBuilder();
        if (state.account(uuid) == null) {
            return html.append("<p>用户不存在</p>").toString();
        }
        List<State.Mark> views = Positions.newestFirst(state.userViews, State.Mark::time).stream()
                .filter(view -> view.userUuid().equals(uuid)).toList();
        html.append("<p>简历被查看 ").append(views.size()).append(" 次</p><ul>");
        for (State.Mark view : views) {
            State.Position position = state.positions.get(view.positionId());
            Models.CompanyBasicInfo company = state.company(position.companyId).data.basicInfo;
            item(html, company.shortName, position.data.positionName, RestApi.time(view.time()));
        }
        return html.append("</ul>").toString();
    }

    private static void item(StringBuilder html, String... parts) {
        StringJoiner line = new StringJoiner(" · ");
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                line.add(part);
            }
        }
        html.append("<li>").append(escape(line.toString())).append("</li>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
