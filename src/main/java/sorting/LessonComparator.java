package sorting;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * Orders lesson objects by startMinutes, earliest first. The kind follows the handlers'
 * convention of one class serving several orders; 1, the only one used, is by start.
 */
public final class LessonComparator implements Comparator<JSONObject> {
    public final int kind;

    public LessonComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(JSONObject a, JSONObject b) {
        return Integer.compare(a.optInt("startMinutes"), b.optInt("startMinutes"));
    }
}
