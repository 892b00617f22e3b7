// Stand-in for the app's backend (no such server exists on this machine): the reference lists it
// serves (cities, industries, position types, ...), read from data/reference.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class ReferenceData {

    private final JsonObject root;

    private ReferenceData(JsonObject root) {
        this.root = root;
    }

    static ReferenceData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new ReferenceData(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    /** A list served as it stands in the file, e.g. "industries". */
    JsonElement list(String key) {
        JsonElement list = root.get(key);
        if (list == null) {
            throw new IllegalStateException("reference.json has no \"" + key + "\"");
        }
        return list;
    }

    /**
     * GET city/business-area?cityCode=: [{"区域": districts}, {"附近": distances}], as AreaFilterActivity
     * reads it. District 0 is the whole city; the first child of each district is "全部" and carries the
     * district's id, which JobCompanySearchActivity sends as areaId.
     */
    JsonArray cityAreas(String cityCode) {
        JsonArray districts = new JsonArray();
        districts.add(genericType(0, "全城", children(genericType(0, "全部", null))));
        JsonElement cityDistricts = list("cityAreas").getAsJsonObject().get(cityCode);
        if (cityDistricts != null) {
            for (JsonElement element : cityDistricts.getAsJsonArray()) {
                JsonObject district = element.getAsJsonObject();
                int id = district.get("id").getAsInt();
                JsonArray businessAreas = children(genericType(id, "全部", null));
                businessAreas.addAll(district.getAsJsonArray("child"));
                districts.add(genericType(id, district.get("name").getAsString(), businessAreas));
            }
        }
        JsonArray distances = new JsonArray();
        JsonArray distanceNames = list("distances").getAsJsonArray();
        for (int i = 0; i < distanceNames.size(); i++) {
            distances.add(genericType(i, distanceNames.get(i).getAsString(), null));
        }
        JsonArray result = new JsonArray();
        result.add(genericType(1, "区域", districts));
        result.add(genericType(2, "附近", distances));
        return result;
    }

    /** GET position-skill/{jobTypeId}: the tags of one leaf position type, empty when it has none. */
    JsonArray positionSkills(int positionTypeId) {
        JsonElement skills = list("positionSkills").getAsJsonObject().get(String.valueOf(positionTypeId));
        return skills == null ? new JsonArray() : skills.getAsJsonArray();
    }

    /** The certificate leaf with this id, or null. */
    Models.Item certificate(int id) {
        for (JsonElement group : list("certificates").getAsJsonArray()) {
            for (JsonElement leaf : group.getAsJsonObject().getAsJsonArray("child")) {
                if (leaf.getAsJsonObject().get("id").getAsInt() == id) {
                    return new Models.Item(id, leaf.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        return null;
    }

    /** GET greeting?role=: the preset greetings of role 1 (job seeker) or 2 (recruiter); all without a role. */
    JsonArray greetings(int role) {
        JsonObject byRole = list("greetings").getAsJsonObject();
        if (role > 0) {
            JsonElement greetings = byRole.get(String.valueOf(role));
            return greetings == null ? new JsonArray() : greetings.getAsJsonArray();
        }
        JsonArray all = new JsonArray();
        for (String key : byRole.keySet()) {
            all.addAll(byRole.getAsJsonArray(key));
        }
        return all;
    }

    boolean isGreeting(int role, int greetingId) {
        for (JsonElement greeting : greetings(role)) {
            if (greeting.getAsJsonObject().get("id").getAsInt() == greetingId) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject genericType(int id, String name, JsonArray child) {
        JsonObject type = new JsonObject();
        type.addProperty("id", id);
        type.addProperty("name", name);
        if (child != null) {
            type.add("child", child);
        }
        return type;
    }

    private static JsonArray children(JsonObject first) {
        JsonArray array = new JsonArray();
        array.add(first);
        return array;
    }
}
