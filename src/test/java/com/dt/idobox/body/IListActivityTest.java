/*
 * Drives the toolbox list screen under Robolectric. Each test either seeds the serialized cache or
 * starts the stub server, builds the activity, and then waits on the adapter's count or on a
 * toast, because the fetch finishes off the main thread. The row helpers read rows back through
 * the adapter's getView, so assertions see what a row would render, including which cells are
 * hidden. The @Before step clears static click and download state, which would otherwise carry
 * over from an earlier test's application. The tests cover cache-then-server ordering, retry, the
 * second tab, banner and list downloads, and the about mode.
 */
package com.dt.idobox.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.utils.SerializableUtils;
import com.idotools.http.HttpHandler;
import com.umeng.fb.ConversationActivity;
import com.zenvivel.nightcamera.AppTestRunner;
import com.zenvivel.nightcamera.R;
import com.zenvivel.nightcamera.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class IListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls at most 300 times, each pass sleeping 10 ms and advancing the main looper by 0.01 s,
     * so about three seconds of both wall and simulated time. Both are needed: the fetch runs on
     * another thread, but its result is posted to the main looper. The final assert checks the
     * condition again, so a success reached on the last pass still passes.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            TestApp.idleFor(0.01);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The names the list's row shows, cell by cell. */
    static List<String> row(IListActivity box, int row) {
        // Passing no convertView builds a fresh row, so the names come only from the adapter's
        // current data and not from a recycled view.
        View item = box.mBoxAdapter.getView(row, null, (ListView) box.findViewById(R.id.listview));
        List<String> names = new ArrayList<>();
        for (int id : new int[] {R.id.name_1, R.id.name_2, R.id.name_3}) {
            // A cell counts only when its parent container is VISIBLE. A row holding two apps
            // hides its third container, so it yields a list of two names.
            if (((View) item.findViewById(id).getParent()).getVisibility() == View.VISIBLE) {
                names.add(((TextView) item.findViewById(id)).getText().toString());
            }
        }
        return names;
    }

    static String button(IListActivity box, int row, int id) {
        View item = box.mBoxAdapter.getView(row, null, (ListView) box.findViewById(R.id.listview));
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    static IListActivity openWithTheServersLists() throws Exception {
        StubServer.start();
        // The server is started before the activity is built so that the activity's first fetch
        // reaches it.
        IListActivity box = Robolectric.buildActivity(IListActivity.class).setup().get();
        // Two rows is what the server's list produces once it is filtered and sorted, so a count
        // of two means the server's data has replaced any earlier state.
        await("the server's list", () -> box.mBoxAdapter.getCount() == 2);
        return box;
    }

    /** No click, and no download manager, from an earlier test's application. */
    @Before
    public void freshBox() {
        // Moving the last click far into the past keeps a click time from an earlier test out of
        // this test's clicks.
        ReflectionHelpers.setStaticField(IBoxManager.class, "sLastClick", -1000L);
        // Clearing the manager makes DownloadService build a new one for this test's application
        // instead of reusing one bound to a finished application.
        ReflectionHelpers.setStaticField(DownloadService.class, "sManager", null);
    }

    @Test
    public void showsTheCachedListAtOnceThenTheServersThreeARow() throws Exception {
        // Five cached entries are created, and all but "Cached App" are registered with the shadow
        // package manager as installed.
        ToolBoxListVO cached = new ToolBoxListVO();
        cached.data = new ArrayList<>();
        for (String name : List.of("Maps", "Mail", "Music", "Memo", "Cached App")) {
            ToolBoxVO vo = new ToolBoxVO();
            vo.packageName = "com.example." + name.toLowerCase().replace(" ", "");
            vo.name = name;
            cached.data.add(vo);
            if (!name.equals("Cached App")) {
                shadowOf(app.getPackageManager()).addPackage(vo.packageName);
            }
        }
        SerializableUtils.inputSerializableFile(cached, "toolSearch", app);
        IListActivity offline = Robolectric.buildActivity(IListActivity.class).setup().get();
        // Worked case: the one uninstalled entry comes first and the four installed ones follow in
        // cache order. At three cells a row this gives [Cached App, Maps, Mail] and then [Music,
        // Memo].
        assertEquals("the cache, with no server", List.of("Cached App", "Maps", "Mail"), row(offline, 0));
        assertEquals("installed apps last, in order", List.of("Music", "Memo"), row(offline, 1));
        // The logo layout stays hidden because cached data filled the list, even though no server
        // answered.
        assertEquals(View.GONE, offline.findViewById(R.id.zenvivel_logo_layout).getVisibility());

        IListActivity box = openWithTheServersLists();
        // The server's entries are filtered by channel before they are shown; Night Camera sorts
        // last as installed, so its button reads Open while Torch Plus in row 0 reads Install.
        assertEquals("filtered by channel", List.of("Torch Plus", "Ruler", "Notes"), row(box, 0));
        assertEquals("installed last", List.of("Night Camera"), row(box, 1));
        assertEquals("Open", button(box, 1, R.id.install_1_btn));
        assertEquals("Install", button(box, 0, R.id.install_1_btn));
        // A null parent is passed here; the hot badge on the first cell of row 0 comes from the
        // server's data.
        assertEquals(View.VISIBLE, box.mBoxAdapter.getView(0, null, null).findViewById(R.id.hot_1).getVisibility());
    }

    @Test
    public void withNoCacheAndNoServerOnlyTheLogoAndRetryWhichFetchesAgain() throws Exception {
        IListActivity box = Robolectric.buildActivity(IListActivity.class).setup().get();
        // With no cache and no server, the failed fetch is signalled only by a toast, so the test
        // waits for any toast to appear.
        await("the failed fetch", () -> ShadowToast.getLatestToast() != null);
        assertEquals(View.VISIBLE, box.findViewById(R.id.zenvivel_logo_layout).getVisibility());
        assertEquals(View.VISIBLE, box.findViewById(R.id.retry_btn).getVisibility());

        // The server is started only after the failure, so the retry click is the one that makes
        // the successful fetch.
        StubServer.start();
        box.findViewById(R.id.retry_btn).performClick();
        await("fetched again", () -> box.mBoxAdapter.getCount() == 2);
        assertEquals(View.GONE, box.findViewById(R.id.zenvivel_logo_layout).getVisibility());
    }

    @Test
    public void theSecondTabShowsItsListUnderTheServersTitles() throws Exception {
        IListActivity box = openWithTheServersLists();
        box.findViewById(R.id.must_app_layout).performClick();
        // Switching tabs starts a new fetch. The wait ends only when the adapter holds that tab's
        // single row, not the first tab's two rows.
        await("tab 2", () -> box.mBoxAdapter.getCount() == 1 && row(box, 0).equals(List.of("Scanner", "Weather")));
        // The tab titles are updated from the server response separately from the list, so they
        // get their own wait.
        await("the titles", () -> "Essentials".contentEquals(((TextView) box.findViewById(R.id.must_app_txt)).getText()));
        assertEquals("Picks", ((TextView) box.findViewById(R.id.app_txt)).getText().toString());
    }

    @Test
    public void anEmptyFirstTabHidesTheListUntilTheSecondTabsAppsWhichStayOnResume() throws Exception {
        // The controller is kept so the same activity can be paused and resumed later in the test.
        ActivityController<IListActivity> controller = Robolectric.buildActivity(IListActivity.class).setup();
        IListActivity box = controller.get();
        await("the failed fetch", () -> ShadowToast.getLatestToast() != null);
        // No fetch has succeeded yet, so the first tab has nothing to show and its list view is
        // GONE.
        box.findViewById(R.id.app_layout).performClick();
        assertEquals(View.GONE, box.findViewById(R.id.listview).getVisibility());

        StubServer.start();
        box.findViewById(R.id.must_app_layout).performClick();
        await("tab 2's apps shown", () -> box.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
        // After the pause and resume, the list must still show the second tab's apps rather than
        // falling back to the first tab.
        controller.pause().resume();
        assertEquals(List.of("Scanner", "Weather"), row(box, 0));
    }

    @Test
    public void aBannerShowsAndItsClickDownloadsItsApp() throws Exception {
        IListActivity box = openWithTheServersLists();
        await("the banner", () -> box.findViewById(R.id.banner_layout).getVisibility() == View.VISIBLE);
        ViewPager banner = box.findViewById(R.id.banner);
        // The banner adapter holds exactly one page, which the assertions below treat as the Ruler
        // app.
        assertEquals(1, banner.getAdapter().getCount());
        box.onBannerClickDownload("com.example.elsewhere", 0);
        banner.getChildAt(0).performClick();
        // Clicking the banner page first shows the wait toast; the download record appears only
        // after the looper runs.
        assertEquals(box.getString(R.string.ido_wait_for_exec), ShadowToast.getTextOfLatestToast());
        // Advancing 0.6 s lets the delayed download start, so a record named Ruler exists when it
        // is looked up.
        TestApp.idleFor(0.6);
        assertNotNull("the download of Ruler", DownloadService.getDownloadManager(app).getDownloadInfoByName("Ruler"));
    }

    @Test
    public void anAppDownloadsAndEndsInTheInstallPrompt() throws Exception {
        IListActivity box = openWithTheServersLists();
        ListView list = box.findViewById(R.id.listview);
        ((BoxAdapter.Holder) list.getChildAt(1).getTag()).layout_1.performClick();
        // Waits for the download manager to hold a record for Torch Plus whose state is SUCCESS.
        // The record can be null at first, so the null check comes before the state check.
        await("downloaded", () -> DownloadService.getDownloadManager(app).getDownloadInfoByName("Torch Plus") != null
                && DownloadService.getDownloadManager(app).getDownloadInfoByName("Torch Plus").getState() == HttpHandler.State.SUCCESS);
        Intent install = null;
        // The install screen is started after the download completes, so the loop polls 100 steps
        // of 0.01 s for the next started activity.
        for (int i = 0; i < 100 && install == null; i++) {
            TestApp.idleFor(0.01);
            install = shadowOf(app).getNextStartedActivity();
        }
        // This is the Android package-archive MIME type, which marks the intent as an install
        // request.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reading through the content resolver shows that the intent's URI resolves to the bytes
        // the stub server sent.
        assertEquals("stand-in torch app package from the local stub server\n",
                new String(app.getContentResolver().openInputStream(install.getData()).readAllBytes()));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.download_success_txt_1).getVisibility());
    }

    @Test
    public void theAboutModeChecksForUpdatesAndOpensSettingsAndFeedback() throws Exception {
        // The action_tab_about intent opens the about mode: the info panel is shown and the list
        // layout is hidden.
        IListActivity box = Robolectric.buildActivity(IListActivity.class, new Intent("action_tab_about")).setup().get();
        assertEquals(View.VISIBLE, box.findViewById(R.id.ido_toolbox_info).getVisibility());
        assertEquals(View.GONE, box.findViewById(R.id.toolbox_layout_list).getVisibility());
        assertEquals("Night Camera", ((TextView) box.findViewById(R.id.more_name)).getText().toString());
        assertEquals("1231", ((TextView) box.findViewById(R.id.more_info_about_info_text)).getText().toString());

        // With no active network, the update check fails at once with the network-error toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        box.findViewById(R.id.more_info_updata_ry).performClick();
        assertEquals(box.getString(R.string.ido_netwrok_error), ShadowToast.getTextOfLatestToast());

        box.findViewById(R.id.setting_btn).performClick();
        assertEquals(ISettingActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        box.findViewById(R.id.more_info_fb_ry).performClick();
        assertEquals(ConversationActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // While the box is open exactly one notification is posted; clicking the notification
        // setting removes it, leaving zero.
        assertEquals("the box's notification", 1, shadowOf(notifications).size());
        ISettingActivity settings = Robolectric.buildActivity(ISettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_notification).performClick();
        assertEquals(0, shadowOf(notifications).size());
    }
}
