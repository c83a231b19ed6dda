/*
 * Checks the help-centre pages and the rental contract, reusing MainJobsTest's helpers to open
 * screens, read the Intents they start, and read page URLs and view text. The help pages are
 * compared by the URL their WebView loads from the server. The contract is compared by the data
 * the terms WebView loaded, which must begin with the order's price, pick-up address and times.
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Intent;
import android.webkit.WebView;

import com.zalrenor.R;
import com.zalrenor.TestSupport;
import com.zalrenor.ui.activity.MainActivity;
import com.zalrenor.ui.activity.MainJobsTest;
import com.zalrenor.ui.activity.OrderDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.zalrenor.ui.activity.MainJobsTest.next;
import static com.zalrenor.ui.activity.MainJobsTest.open;
import static com.zalrenor.ui.activity.MainJobsTest.page;
import static com.zalrenor.TestSupport.tap;
import static com.zalrenor.ui.activity.MainJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help centre, about, FAQ and rules pages (HelpCenterActivity, a WebView of fixed pages on
 * the app's page host, which the backend stand-in serves) and the terms of service
 * (TermsOfServiceActivity, articles from the server).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

    @Before
    public void setUp() {
        // Makes sure the server is up before any screen requests a page from it.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Screens here are opened through MainJobsTest.open, so MainJobsTest.closeScreens runs
        // after every test to close them.
        MainJobsTest.closeScreens();
    }

    /**
     * Taps the entry in the centre, then builds HelpCenterActivity from the Intent the centre
     * started, so the extras the centre chose decide which page loads.
     */
    private static HelpCenterActivity openFrom(PersonalCenterActivity center, int entry) {
        tap(center.findViewById(entry));
        return open(HelpCenterActivity.class, next(center, HelpCenterActivity.class));
    }

    @Test
    public void helpCentreAndAboutUs() {
        MainJobsTest.signInDemo();
        PersonalCenterActivity center = open(PersonalCenterActivity.class, null);
        HelpCenterActivity help = openFrom(center, R.id.rl_goto_help_center);
        assertEquals("帮助中心", text(help, R.id.tv_title));
        // The full URL is built from the server's port, which pins both the host and the HELP page
        // name.
        assertEquals("http://127.0.0.1:" + TestSupport.server().port() + "/api/page?name=HELP", page(help));
        // The back control in the title bar closes the help screen.
        tap(help.findViewById(R.id.ll_back));
        assertTrue(help.isFinishing());

        HelpCenterActivity about = openFrom(center, R.id.rl_goto_about);
        assertEquals("关于我们", text(about, R.id.tv_title));
        // Only the suffix is compared here, and the page is passed as the failure message so a
        // mismatch shows the URL that actually loaded.
        assertTrue(page(about), page(about).endsWith("/api/page?name=ABOUT"));
    }

    @Test
    public void theRentalContractCarriesTheOrdersPriceAndPickUp() {
        MainJobsTest.signInDemo();
        MainActivity main = MainJobsTest.mainWithUser();
        // The ll_day entry on the main screen opens the order details.
        tap(main.findViewById(R.id.ll_day));
        final OrderDetailsActivity details = open(OrderDetailsActivity.class, next(main, OrderDetailsActivity.class));
        // Runs the main looper for 100 ms on each poll, so posted work can fill the bill table; a
        // non-empty tl_bill means the price has been worked out.
        TestSupport.waitFor("the price", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ((android.view.ViewGroup) details.findViewById(R.id.tl_bill)).getChildCount() > 0;
        });
        tap(details.findViewById(R.id.tv_terms_of_service));
        // The Intent is kept because its extras carry the address and times the contract must
        // repeat.
        Intent intent = next(details, TermsOfServiceActivity.class);
        final TermsOfServiceActivity terms = open(TermsOfServiceActivity.class, intent);
        TestSupport.waitFor("the contract", () -> "汽车租赁合同".equals(text(terms, R.id.tv_title)));
        // The contract is loaded as data with a base URL, not as a page URL, so the text is read
        // from the last loadDataWithBaseURL call.
        String contract = shadowOf((WebView) terms.findViewById(R.id.wv_terms_of_service)).getLastLoadDataWithBaseURL().data;
        // The contract must begin with the total price shown on the details screen, followed by
        // the sendAddress, sendtime and taketime extras the details screen sent.
        assertTrue(contract, contract.startsWith("租金总额：" + text(details, R.id.tv_all_price) + "元。取车地点："
                + intent.getStringExtra("sendAddress") + " 租期：" + intent.getStringExtra("sendtime") + "-"
                + intent.getStringExtra("taketime") + "。承租方"));
    }
}
