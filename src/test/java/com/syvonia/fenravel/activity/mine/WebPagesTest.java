package com.syvonia.fenravel.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.diy.DiyTutorialActivity;
import com.syvonia.fenravel.activity.login.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, agreement, FAQ and tutorial screens load their pages from the backend the setting points at. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** The URL the screen's web view loaded and the page the backend answers there. */
    private static String loadedPage(Activity activity, int container) throws Exception {
        WebView web = (WebView) ((ViewGroup) activity.findViewById(container)).getChildAt(0);
        // a browser drops spaces around a URL
        URL url = new URL(shadowOf(web).getLastLoadedUrl().trim());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        assertEquals(url.toString(), 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return url + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pagesComeFromTheBackend() throws Exception {
        BackendServer backend = TestBackend.get();
        String about = loadedPage(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.linear_layout);
        String agreement = loadedPage(Robolectric.buildActivity(ProtocolActivity.class).setup().get(), R.id.linear_layout);
        String faq = loadedPage(Robolectric.buildActivity(ProblemActivity.class).setup().get(), R.id.linear_layout);
        String tutorial = loadedPage(Robolectric.buildActivity(DiyTutorialActivity.class,
                new Intent().putExtra("type", 0)).setup().get(), R.id.tutorial_web_layout);

        assertTrue(about, about.startsWith(backend.baseUrl()) && about.contains("<title>关于我们</title>"));
        assertTrue(agreement, agreement.startsWith(backend.baseUrl()) && agreement.contains("<title>用户协议</title>"));
        assertTrue(faq, faq.startsWith(backend.baseUrl()) && faq.contains("<title>常见问题</title>"));
        assertTrue(tutorial, tutorial.startsWith(backend.baseUrl()) && tutorial.contains("<title>保存教程</title>"));
    }
}
