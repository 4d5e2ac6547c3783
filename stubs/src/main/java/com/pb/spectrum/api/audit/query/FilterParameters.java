// Stand-in for the server's audit filter: a time range, "field:value" equalities, "field:glob" patterns and "key:value" extras.
package com.pb.spectrum.api.audit.query;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class FilterParameters {
    private Date start;
    private Date end;
    private final List<String[]> by = new ArrayList<>();
    private final List<String[]> wild = new ArrayList<>();
    private final List<String[]> additional = new ArrayList<>();

    /**
     * start and end are epoch milliseconds or ISO-8601 instants; each list item is "name:value".
     */
    public static FilterParameters fieldsFilterWildWithAdditional(String start, String end, List<String> by,
            List<String> wild, List<String> additional) {
        FilterParameters filter = new FilterParameters();
        filter.start = time(start);
        filter.end = time(end);
        split(by, filter.by);
        split(wild, filter.wild);
        split(additional, filter.additional);
        return filter;
    }

    /**
     * True when the entry lies within [start, end] and meets every condition.
     */
    public boolean accepts(LogEntry entry) {
        Date time = entry.getTimestamp();
        if (start != null && (time == null || time.before(start)) || end != null && (time == null || time.after(end))) {
            return false;
        }
        for (String[] condition : by) {
            if (!condition[1].equals(entry.get(condition[0]))) {
                return false;
            }
        }
        for (String[] condition : wild) {
            String value = entry.get(condition[0]);
            if (value == null || !glob(condition[1]).matcher(value).matches()) {
                return false;
            }
        }
        for (String[] condition : additional) {
            if (!condition[1].equals(entry.getAdditional().get(condition[0]))) {
                return false;
            }
        }
        return true;
    }

    private static Date time(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return value.chars().allMatch(Character::isDigit) ? new Date(Long.parseLong(value)) : Date.from(Instant.parse(value));
    }

    private static void split(List<String> items, List<String[]> into) {
        if (items != null) {
            for (String item : items) {
                int colon = item.indexOf(':');
                if (colon < 0) {
                    throw new IllegalArgumentException("Expected name:value, got " + item);
                }
                into.add(new String[] {item.substring(0, colon), item.substring(colon + 1)});
            }
        }
    }

    private static Pattern glob(String glob) {
        StringBuilder regex = new StringBuilder();
        for (String part : glob.split("((?<=[*?])|(?=[*?]))")) {
            regex.append("*".equals(part) ? ".*" : "?".equals(part) ? "." : Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }
}
