// Stand-in for the Umeng analytics SDK's MobclickAgent: nothing is sent; the event ids are recorded in order.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> EVENTS = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        EVENTS.add(eventId);
    }

    public static List<String> getEvents() {
        return EVENTS;
    }
}
