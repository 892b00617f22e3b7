// Stand-in for the app's update service (no such server exists on this machine): it publishes one build,
// read at start from data/update.json, and serves that build's file, a small placeholder zip made here.
// The stand-in's own admin route publishes another build:
//   POST /_stub/update  {"versionName":"1.1.0","versionCode":2,"notes":"...","fileName":"app-1.1.0.apk"}
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Updates {

    static final Path SETTINGS = Path.of("stubs/server/data/update.json");

    record Route(String method, String path, BiFunction<Http.Request, Matcher, Http.Reply> handler) {
    }

    /** A published build, in the shape of data/update.json; GET v1/app/latest adds the file's url. */
    static final class Build {
        String versionName;
        int versionCode;
        String notes;
        String fileName;
        String url;
    }

    private Build published;

    private Updates(Build published) {
        this.published = published;
    }

    /** The routes, all without a token (the app checks for updates before and after login). */
    static List<Route> routes() {
        try (Reader reader = Files.newBufferedReader(SETTINGS, StandardCharsets.UTF_8)) {
            Updates updates = new Updates(Http.GSON.fromJson(reader, Build.class));
            return List.of(new Route("GET", "v1/app/latest", updates::getLatest),
                    new Route("GET", "v1/app/builds/([^/]+)", updates::getBuild),
                    new Route("POST", "_stub/update", updates::postPublish));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Http.Reply getLatest(Http.Request request, Matcher path) {
        Build latest = Http.GSON.fromJson(Http.GSON.toJson(published), Build.class);
        latest.url = "http://" + request.host() + "/v1/app/builds/" + published.fileName;
        return Http.Reply.ok(latest);
    }

    /** The published build's file: a zip whose one entry names the build. Earlier builds are gone. */
    private Http.Reply getBuild(Http.Request request, Matcher path) {
        if (!path.group(1).equals(published.fileName)) {
            throw new Http.Fail(404, "文件不存在");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("build.txt");
            entry.setTime(0); // the same bytes on every request
            zip.putNextEntry(entry);
            zip.write((published.versionName + " (" + published.versionCode + ")").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Http.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    private Http.Reply postPublish(Http.Request request, Matcher path) {
        Build build = request.json(Build.class);
        if (build.versionName == null || build.versionCode <= 0 || build.fileName == null || !build.fileName.matches("[\\w.-]+")) {
            throw new Http.Fail(400, "versionName、versionCode、fileName 不能为空");
        }
        build.url = null;
        published = build;
        return Http.Reply.ok(build);
    }
}
