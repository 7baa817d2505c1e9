/*
 * Builds every activity listed in the app's manifest under Robolectric and collects each one that
 * throws, fails to reach onResume, or shows its activity label in the toolbar next to a filled
 * custom title. callerIntents calls the app's own static starters on a live MainActivity, drains
 * the intents Robolectric queued, and keys them by class name. It also adds two intents built by
 * IntentFactory. Activities with no captured intent get a bare explicit intent. Failures are only
 * gathered during the loop and compared with an empty list at the end, so one run names every
 * broken screen.
 */
package com.ixneren.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixneren.reader.model.CategoryList;
import com.ixneren.reader.model.MonthPaymentBookStoreData;
import com.ixneren.reader.model.MonthPaymentData;
import com.ixneren.reader.model.UpdateInfoResult;
import com.ixneren.reader.ui.activity.*;
import com.ixneren.reader.utils.IntentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Every activity of the manifest opens and resumes, started the way its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** The intents the app's own starters build, keyed by activity class. */
    private static Map<String, Intent> callerIntents(MainActivity c) {
        // Under Robolectric these starters launch nothing: each intent waits on c's shadow queue
        // until the drain loop below, so the order of the calls here doesn't matter.
        AuthorBooksActivity.startActivity(c, 9001);
        AuthorPageActivity.startActivity(c, "9001", "author", 1);
        BookCommentAreaActivity.startActivity(c, 1001);
        BookCommentDetailActivity.startActivity(c, 1001, "1");
        BookDetailActivity.startActivity(c, "1001", "book", 1);
        BookDirectoryActivity.startActivity(c, 1001, "100101");
        // Uses the first child of the first top-level category, so the two-level room gets a real
        // child_node list; an empty list throws here, outside the per-activity try, and fails the
        // whole test.
        CategoryList.Category category = TestApp.api().getCategoryList().toBlocking().first().data.get(0).child_node.get(0);
        BookRoomTwoLevelActivity.startActivity(c, "" + category.id, category.name, category.site, category.child_node);
        ChapterDownloadActivity.startActivity(c, "1001", "book");
        CommentBookActivity.startActivity(c, 1001);
        EmptyActivity.startActivity(c, "1001", "book", 0);
        FansRanklistActivity.startActivity(c, "1001", "book", 0);
        // Uses only the first store item that has children; if none has any, nothing is queued for
        // MontPaymentTwoLevelActivity and it is opened later with a bare intent.
        for (MonthPaymentBookStoreData.MonthPaymentStoreItem item
                : TestApp.api().getMonthPaymentBookStore(1, 0).toBlocking().first().data) {
            if (item.child_node != null) {
                MontPaymentTwoLevelActivity.startActivity(c, item.key, item.value, item.name, item.child_node);
                break;
            }
        }
        MonthPaymentData.DataBean notice = new MonthPaymentData.DataBean();
        notice.title = "notice";
        notice.url = "http://topics.example/notice.html";
        NoticeActivity.startActivity(c, notice);
        PayActivity.startActivity(c, "1001", "book", 0);
        RanklistActivity.startActivity(c, 1, "rank");
        ReaderAllCommentActivity.startActivity(c, 10001);
        ReaderAllInteractionListActivity.startActivity(c, 10001);
        ReaderBookShelfActivity.startActivity(c, 10001);
        ReaderMainActivity.startActivity(c, 1001, 100101, 0);
        RewardRanklistActivity.startActivity(c, "1001", "book", 1);
        SearchActivity.startActivity(c, "", "", 1);
        SimilarBookActivity.startActivity(c, "1001");
        WebViewActivity.startActivity(c, "http://bbs.books.example/portal.php?hmsr=androidapp");
        Map<String, Intent> intents = new HashMap<>();
        Intent next;
        // Each intent is keyed by its target class, so if two starters target one class, the one
        // queued later wins.
        while ((next = shadowOf(c).getNextStartedActivity()) != null) {
            intents.put(next.getComponent().getClassName(), next);
        }
        UpdateInfoResult update = new UpdateInfoResult();
        update.instruction = "new";
        update.is_force = "0";
        // These two intents come straight from IntentFactory rather than from a started activity,
        // so they are added to the map directly.
        intents.put(OverallDialogActivity.class.getName(), IntentFactory.createUpdateIntent(c, update, "/x.apk"));
        intents.put(MonthPaymentActivity.class.getName(), IntentFactory.createMonthPaymentIntent(c));
        return intents;
    }

    @Test
    public void everyManifestActivityOpensAndResumes() throws Exception {
        // Logged in before MainActivity is built, so the screens built in the loop share this
        // session.
        TestApp.login("reader01", "read123456");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle(500);
        Map<String, Intent> intents = callerIntents(main);
        final Set<String> resumed = new HashSet<>();
        // Registered after MainActivity is built, so its own resume is not counted; its entry is
        // added when the loop builds it again.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { resumed.add(a.getClass().getName()); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        List<String> failed = new ArrayList<>();
        // GET_ACTIVITIES fills activities with the manifest entries; info.name is the fully
        // qualified class name, the same form as the map's keys.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Intent intent = intents.containsKey(info.name) ? intents.get(info.name) : new Intent().setClassName(app, info.name);
            try {
                // setup() drives create, start and resume; Class.forName also throws for a
                // manifest name with no class, and that lands in the catch.
                Activity a = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
                TestApp.idle(200);
                // Resumes come from the callback above, so an activity that finishes or throws
                // before onResume is reported here.
                if (!resumed.contains(info.name)) failed.add(info.name + " not resumed");
                Toolbar bar = (Toolbar) a.findViewById(R.id.common_toolbar);
                TextView title = (TextView) a.findViewById(R.id.tv_title);
                // A failure needs all of these: a visible toolbar, a visible non-empty tv_title,
                // and the toolbar title equal to the activity title. For example, toolbar title
                // "Search" with activity label "Search" and tv_title "Search" fails; an empty
                // tv_title passes.
                if (bar != null && bar.isShown() && title != null && title.isShown() && title.length() > 0
                        && a.getTitle().toString().equals(String.valueOf(bar.getTitle()))) failed.add(info.name + " shows its label");
            } catch (Throwable t) {
                failed.add(info.name + ": " + t);
            }
        }
        // Comparing against an empty list makes the failure message print every collected entry.
        assertEquals(new ArrayList<String>(), failed);
    }
}
