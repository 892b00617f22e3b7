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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

    /** The item with this id in a list or tree (searched through "child"; in each list of a map such as "cityAreas"), or null. */
    JsonObject find(String key, int id) {
        JsonElement list = list(key);
        if (list.isJsonArray()) {
            return find(list.getAsJsonArray(), id);
        }
        for (var lists : list.getAsJsonObject().entrySet()) {
            JsonObject found = find(lists.getValue().getAsJsonArray(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray items, int id) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("id") && item.get("id").getAsInt() == id) {
                return item;
            }
            JsonObject found = item.has("child") ? find(item.getAsJsonArray("child"), id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The name of that item, "" when there is none. */
    String name(String key, int id) {
        JsonObject item = find(key, id);
        return item == null ? "" : item.get("name").getAsString();
    }

    /** The position type one level above this one, 0 at the top or when unknown. */
    int positionTypeParent(int id) {
        for (JsonElement element : list("positionTypes").getAsJsonArray()) {
            int parent = parent(element.getAsJsonObject(), id);
            if (parent > 0) {
                return parent;
            }
        }
        return 0;
    }

    private static int parent(JsonObject item, int id) {
        if (!item.has("child")) {
            return 0;
        }
        for (JsonElement element : item.getAsJsonArray("child")) {
            JsonObject child = element.getAsJsonObject();
            if (child.get("id").getAsInt() == id) {
                return item.get("id").getAsInt();
            }
            int parent = parent(child, id);
            if (parent > 0) {
                return parent;
            }
        }
        return 0;
    }

    /** The leaves of a tree such as "positionTypes", as {id, name}. */
    List<Models.Item> leaves(String key) {
        List<Models.Item> leaves = new ArrayList<>();
        addLeaves(list(key).getAsJsonArray(), leaves);
        return leaves;
    }

    private static void addLeaves(JsonArray items, List<Models.Item> leaves) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("child")) {
                addLeaves(item.getAsJsonArray("child"), leaves);
            } else {
                leaves.add(new Models.Item(item.get("id").getAsInt(), item.get("name").getAsString()));
            }
        }
    }

    /** The name of a city by its code (110100), "" when unknown. */
    String cityName(int code) {
        for (JsonElement group : list("cities").getAsJsonArray()) {
            for (JsonElement city : group.getAsJsonObject().getAsJsonArray("child")) {
                if (String.valueOf(code).equals(city.getAsJsonObject().get("code").getAsString())) {
                    return city.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    /**
     * GET city/business-area?areaCode=: the business areas of a district as [{id, name}]; nearest first
     * when a point is given (each area has a "center" [latitude, longitude]).
     */
    JsonArray businessAreas(int areaCode, double[] point) {
        List<JsonObject> areas = new ArrayList<>();
        for (var city : list("cityAreas").getAsJsonObject().entrySet()) {
            for (JsonElement district : city.getValue().getAsJsonArray()) {
                if (district.getAsJsonObject().get("id").getAsInt() == areaCode) {
                    district.getAsJsonObject().getAsJsonArray("child").forEach(area -> areas.add(area.getAsJsonObject()));
                }
            }
        }
        if (point != null) {
            areas.sort(Comparator.comparingDouble(area -> {
                JsonArray center = area.getAsJsonArray("center");
                return center == null ? Double.MAX_VALUE
                        : RestApi.distanceKm(point, new double[]{center.get(0).getAsDouble(), center.get(1).getAsDouble()});
            }));
        }
        JsonArray result = new JsonArray();
        for (JsonObject area : areas) {
            result.add(genericType(area.get("id").getAsInt(), area.get("name").getAsString(), null));
        }
        return result;
    }

    /** GET inform/category?type=: the report categories of type 1 (position), 2 (company) or 3 (job seeker). */
    JsonArray informCategories(int type) {
        JsonElement categories = list("informCategories").getAsJsonObject().get(String.valueOf(type));
        return categories == null ? new JsonArray() : categories.getAsJsonArray();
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
