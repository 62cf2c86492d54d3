package com.syvonia.fenravel.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.log.LogDeliverer;
import com.syvonia.log.LogManager;
import com.syvonia.log.config.LogConfigBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page shown then left is recorded as a page start, then a page end: the Activity lifecycle goes
 * through StatisticsDispatcher and StatsCallback to the log SDK's page tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class PageStatisticsTest {

    public static class ShownActivity extends BaseActivity {
        @Override
        public int getStatusBarViewId() {
            return 0;
        }
    }

    @Test
    public void pageShownThenLeftRecordsStartThenEnd() throws Exception {
        final List<JSONObject> delivered = Collections.synchronizedList(new ArrayList<JSONObject>());
        Context context = RuntimeEnvironment.getApplication();
        LogManager.init(new LogConfigBuilder(context).setBatchSize(100).setDeliverer(new LogDeliverer() {
            @Override
            public Map<String, String> buildEventParams(String eventId) {
                return new HashMap<>();
            }

            @Override
            public boolean deliver(JSONArray events) {
                for (int i = 0; i < events.length(); i++) {
                    delivered.add(events.optJSONObject(i));
                }
                return true;
            }
        }).build());
        StatsManager.getInstance().register();

        Robolectric.buildActivity(ShownActivity.class).setup().pause().stop();
        List<String> pageEvents = new ArrayList<>();
        for (int tries = 0; tries < 100 && pageEvents.size() < 2; tries++) {
            LogManager.flush();
            Thread.sleep(100);
            pageEvents.clear();
            synchronized (delivered) {
                for (JSONObject event : delivered) {
                    if ("ShownActivity".equals(event.optString("label"))) {
                        pageEvents.add(event.getString("eventId"));
                    }
                }
            }
        }
        assertEquals(java.util.Arrays.asList("page_start", "page_end"), pageEvents);
    }
}
