/*
 * Maps the three work-nature labels (full-time, part-time, internship) to positions 0, 1 and 2 and
 * back, parses and builds comma-separated label strings, and limits internship to students.
 */
package com.hyphenate.common.data;

import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WorkNatureData {

    public static final String[] ARRAY = new String[] { "全职", "兼职", "实习"};

    /**
     * Label to position; map below is the inverse, and both must stay in step with ARRAY.
     */
    public static final Map<String, Integer> valueMap  = new HashMap<>();

    public static final Map<Integer, String> map = new HashMap<>();

    static {
        valueMap.put("全职", 0);
        valueMap.put("兼职", 1);
        valueMap.put("实习", 2);

        map.put(0, "全职");
        map.put(1, "兼职");
        map.put(2, "实习");
    }

    public static final String[] getArr() {
        return ARRAY;
    }

    /**
     * Unknown or null labels give -1, whereas getPosition falls back to 0 (full-time).
     */
    public static final int getIndex(final String value){
        Integer integer = valueMap.get(value);
        return integer == null ? -1 : integer.intValue();
    }

    public static int getPosition(String workNature) {
        Integer position = valueMap.get(workNature);
        if (position == null) {
            position = 0;
        }
        return position;
    }

    public static Set<Integer> getPositions(String value, UserRole role) {
        // Example: "全职,实习" gives {0} for a non-student and {0, 2} for a student; unknown pieces
        // are skipped, and value must not be null.
        String[] splits = value.split(",");
        Set<Integer> positions = new HashSet<>();
        for (String str : splits) {
            Integer position = valueMap.get(str);
            if (position != null) {
                // 非学生只能选全职和兼职，不能选实习
                if (position < 2 || role == UserRole.STUDENT) {
                    positions.add(position);
                }
            }
        }
        return positions;
    }

    public static String getValue(Set<Integer> positionSet) {
        StringBuilder builder = new StringBuilder();
        // Labels join in the set's iteration order; positions missing from map are skipped.
        for (int index : positionSet) {
            String value = map.get(index);
            if (value != null) {
                builder.append(value);
                builder.append(",");
            }
        }
        String result = builder.toString();
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }

        // An empty or all-unknown set yields full-time, so the result is never empty.
        if (result.isEmpty()) {
            result = "全职";
        }
        return result;
    }

    public static String getValue(int position) {
        String result = map.get(position);
        // Unknown positions give an empty string.
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * 只有学生有实习这个工作性质
     * */
    public static final List<Item> getWorkNatureList(UserRole role){
        Item fulltime = new Item(0, "全职");
        Item partTime = new Item(1, "兼职");
        Item internship = new Item(2, "实习");
        List<Item> items = new ArrayList<>();
        items.add(fulltime);
        items.add(partTime);
        // Builds fresh Item objects on each call; internship is appended third only for students.
        if (role == UserRole.STUDENT) {
            items.add(internship);
        }
        return items;
    }
}
