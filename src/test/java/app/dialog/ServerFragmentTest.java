/*
 * Drives the server-list fragment against SdkServer on a free loopback port. It covers paging by
 * scrolling, refresh, switching tabs, the end of the list and a server that is down. Each test
 * points the server system property at that server and runs AsyncTask work inline, so one
 * main-looper idle shows the loaded rows.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wancms.sdk.util.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ServerFragmentTest {
    HttpServer server;
    FragmentActivity activity;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start(0);
        System.setProperty("wancms.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Each AsyncTask's background work runs at once on the calling thread, leaving only its
        // result posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("wancms.server");
    }

    ServerFragment open() {
        ServerFragment fragment = new ServerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    View find(View row, String id) {
        return row.findViewById(MResource.getIdByName(activity, "id", id));
    }

    String text(View row, String id) {
        return ((TextView) find(row, id)).getText().toString();
    }

    void scrollToEnd(ServerFragment fragment) {
        // No getter exposes the list's scroll listener, so the test reads it from the private
        // AbsListView field.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(fragment.serverList, "mOnScrollListener");
        int count = fragment.adapter.getCount();
        // First visible 0, with as many visible rows as total rows, puts the last row on screen,
        // e.g. 4 of 4 after the first page. The idle state that follows completes the scroll.
        listener.onScroll(fragment.serverList, 0, count, count);
        listener.onScrollStateChanged(fragment.serverList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheOpenedServersPageByPageAndRefreshes() {
        ServerFragment fragment = open();
        assertEquals(SdkServer.PAGE_SIZE, fragment.adapter.getCount());
        View row = fragment.adapter.getView(0, null, fragment.serverList);
        assertEquals("12-01 10:00 双线1服", text(row, "item_time_day") + " " + text(row, "item_time_hour") + " " + text(row, "item_server_number"));

        scrollToEnd(fragment);
        // Index 5 lies on the second page, so that page was appended after the first four rows.
        assertEquals("双线6服", fragment.servers.get(5).getServername());

        // The refresh listener is taken from its private field and called as a pull-down would
        // call it.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(fragment.refreshLayout, "mListener");
        refresh.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SdkServer.PAGE_SIZE, fragment.adapter.getCount());
        assertEquals("双线1服", fragment.servers.get(0).getServername());
    }

    @Test
    public void endsTheListAfterTheLastPage() {
        ServerFragment fragment = open();
        scrollToEnd(fragment);
        // Seven rows: the six servers of both pages (the second page holds two), plus an end row
        // flagged isOver.
        assertEquals(7, fragment.adapter.getCount());
        assertTrue(fragment.servers.get(6).isOver);
        View end = fragment.adapter.getView(6, null, fragment.serverList);
        assertEquals(View.GONE, find(end, "item_server_xian").getVisibility());
        assertEquals(View.GONE, find(end, "item_server_li1").getVisibility());

        // A further scroll past the last page adds nothing and shows a no-more-data toast.
        scrollToEnd(fragment);
        assertEquals(7, fragment.adapter.getCount());
        assertEquals("沒有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesBetweenOpenedAndComingServers() {
        ServerFragment fragment = open();
        int press = MResource.getIdByName(activity, "drawable", "kf_press_bg");
        int normal = MResource.getIdByName(activity, "drawable", "kf_normal_bg");

        fragment.soonText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(press, shadowOf(fragment.soonText.getBackground()).getCreatedFromResId());
        assertEquals(normal, shadowOf(fragment.alreadyText.getBackground()).getCreatedFromResId());
        // This colour marks the selected tab, and 0xff99a6a0 below marks the unselected one.
        assertEquals(0xffff802f, fragment.soonText.getCurrentTextColor());
        // The coming tab loads its own first page: a full PAGE_SIZE of different servers.
        assertEquals("双线7服", fragment.servers.get(0).getServername());
        assertEquals(SdkServer.PAGE_SIZE, fragment.adapter.getCount());

        fragment.alreadyText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(press, shadowOf(fragment.alreadyText.getBackground()).getCreatedFromResId());
        assertEquals(0xff99a6a0, fragment.soonText.getCurrentTextColor());
        assertEquals("双线1服", fragment.servers.get(0).getServername());
    }

    @Test
    public void switchingTabsDuringALoadShowsOnlyTheNewTab() {
        ServerFragment fragment = open();
        List<Runnable> pending = new ArrayList<>();
        // From here AsyncTask work is queued, not run, so the opened tab's second-page load is
        // still pending when the tab switches.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        scrollToEnd(fragment);
        fragment.soonText.performClick();
        fragment.serverList.layout(0, 0, 320, 100);
        // The queued loads run only now; the opened tab's late result must not reach the coming
        // tab's list.
        pending.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SdkServer.PAGE_SIZE, fragment.adapter.getCount());
        assertEquals("双线7服", fragment.servers.get(0).getServername());
    }

    @Test
    public void addsNothingWhenTheServerIsDown() {
        // The server is stopped before the fragment opens, so the first request cannot connect and
        // no rows are added.
        server.stop(0);
        ServerFragment fragment = open();
        assertEquals(0, fragment.adapter.getCount());
    }
}
