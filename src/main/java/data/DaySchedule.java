package data;

import java.util.List;

import org.json.JSONObject;

/**
 * What the widget shows for one day: its "yyyy-MM-dd" date, label, the lessons drawn (at most
 * three), how many more there are, and when to refresh next (ms), null for no refresh.
 */
public final class DaySchedule {
    public final String date;
    public final String label;
    public final List<JSONObject> lessons;
    public final int overflow;
    public final Long nextUpdate;

    public DaySchedule(String date, String label, List<JSONObject> lessons, int overflow, Long nextUpdate) {
        this.date = date;
        this.label = label;
        this.lessons = lessons;
        this.overflow = overflow;
        this.nextUpdate = nextUpdate;
    }
}
