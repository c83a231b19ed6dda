package com.zalrenor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.ui.activity.startpage.GuidePagerActivity;
import com.zalrenor.ui.activity.startpage.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher Intent of the manifest on a first run shows the four guide
 * pages and enters the map; a later launch goes through the welcome screen to the map, which
 * shows the cars the backend stand-in serves. Screens are saved under target/screens/.
 * README: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private Activity launch() throws Exception {
        TestSupport.server();
        // Uses the intent the manifest declares as the launcher, not a hand-built one.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalrenor");
        // The launcher always lands on the guide screen. On later launches that screen forwards to
        // the welcome screen.
        assertEquals(GuidePagerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GuidePagerActivity.class, intent).setup().get();
    }

    private <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents with no component are permission requests and are skipped.
        while (next.getComponent() == null) { // the permission request of CheckPermissionsActivity
            next = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private MainActivity showsCars(MainActivity main, String screen) {
        // Each car is one marker on the map, so any marker means the cars arrived.
        TestSupport.waitFor("cars on the map", () -> !((MapView) main.findViewById(R.id.bmapView)).getMap().getMarkers().isEmpty());
        TestSupport.screenshot(main, screen);
        return main;
    }

    @Test
    public void firstRunShowsGuidePagesThenMap() throws Exception {
        Activity guide = launch();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        assertEquals(4, pager.getAdapter().getCount());
        View enter = guide.findViewById(R.id.guide_btn_enter);
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            // Lets the page change settle before the screenshot.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            TestSupport.screenshot(guide, "guide_" + (i + 1));
        }
        // The enter button shows once the last page is reached.
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // Entering closes the guide screen, so back does not return to it.
        assertTrue(guide.isFinishing());
        showsCars(follow(guide, MainActivity.class), "main_first_run");
    }

    @Test
    public void laterLaunchGoesThroughWelcome() throws Exception {
        // Records the current version as seen, so the guide screen forwards to the welcome screen
        // instead of showing its pages.
        com.zalrenor.app.AppContext.getInstance().getAppPref().setVersionCode();
        Activity guide = launch();
        WelcomeActivity welcome = follow(guide, WelcomeActivity.class);
        // the guide image the stand-in serves replaces the white placeholder (also shown on error)
        ImageView image = welcome.findViewById(R.id.iv_guide);
        TestSupport.waitFor("the guide image", () -> image.getDrawable() != null && !(image.getDrawable() instanceof GradientDrawable));
        // the welcome screen asks for its guide page, then a 2 s animation opens the map; frames
        // are drawn while the clock moves on, since a view animation only advances when drawn
        TestSupport.waitFor("the welcome timer", () -> {
            TestSupport.screenshot(welcome, "welcome");
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return welcome.isFinishing();
        });
        TestSupport.screenshot(welcome, "welcome"); // the last frame: the guide image has faded in
        // The welcome screen asked the server for its guide page.
        assertTrue(TestSupport.server().requests().contains("guidepage"));
        showsCars(follow(welcome, MainActivity.class), "main");
    }
}
