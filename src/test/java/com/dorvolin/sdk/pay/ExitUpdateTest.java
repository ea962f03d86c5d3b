/*
 * Covers two SDK behaviours under Robolectric: the exit dialog that the game page shows on back
 * press, with its continue, recommend, gift and exit buttons, and the version check that init runs
 * against ApiServer. Each test builds a host Activity pointed at ApiServer. The update tests set
 * the server version, and sometimes the download URL, before init, then inspect the latest dialog
 * or toast. tearDown restores version 0.0.0 and a null download URL.
 */
package com.dorvolin.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Process;
import android.webkit.WebView;

import com.dorvolin.h5.activity.WebkitWebActivity;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.app.home_page.ExitGameActivity;
import com.dorvolin.sdk.update.UpdateDialog;
import com.dorvolin.sdk.util.ResourceIdUtil;
import com.dorvolin.stub.ApiServer;
import com.dorvolin.stub.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowProcess;

/** 返回键退出弹框（礼包/推荐游戏页）和初始化时的版本更新检查 */
@RunWith(RobolectricTestRunner.class)
public class ExitUpdateTest {
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiServer.pointAppAt(host);
    }

    @After
    public void tearDown() {
        ApiServer.setVersion("0.0.0");
        ApiServer.setDownloadUrl(null);
    }

    // init 的请求按顺序执行：排在其后的空任务结束时，版本检查的结果已处理
    private void initAndWaitForUpdateAnswer() {
        SYSSWLSDK.getInstance().init(host, false, () -> { });
        AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... v) { return null; }
        }.execute();
        // The test waits on the empty task's status rather than on a dialog, so tests that expect
        // no dialog still know the check has finished before they assert.
        TestUtil.waitFor(() -> after.getStatus() == AsyncTask.Status.FINISHED);
    }

    private void click(Dialog dialog, String id) {
        // The id is resolved by name against the host's resources; if the dialog lacks that view,
        // performClick throws a NullPointerException.
        dialog.findViewById(ResourceIdUtil.getViewId(host, id)).performClick();
    }

    /** 游戏页返回键：继续游戏关闭弹框；推荐游戏、礼包打开对应页面；退出回桌面并结束进程 */
    @Test
    public void backKeyShowsExitDialog() {
        initAndWaitForUpdateAnswer();
        WebkitWebActivity page = Robolectric.buildActivity(WebkitWebActivity.class,
                new Intent().putExtra("gameUrl", "http://127.0.0.1:1/game")).setup().get();
        // Back press on the game page opens the exit dialog, which getLatestDialog then returns.
        page.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        click(exit, "btn_continue");
        assertFalse(exit.isShowing());

        page.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // The same dialog object is reused for the recommend, gift and exit clicks without another
        // back press, so the test relies on it staying usable after these buttons.
        click(exit, "btn_recommend");
        // getNextStartedActivity removes the intent from the queue, so each button's intent is
        // consumed once and the next read sees the following one.
        Intent recommend = shadowOf(page).getNextStartedActivity();
        ExitGameActivity games = Robolectric.buildActivity(ExitGameActivity.class, recommend).setup().get();
        WebView web = games.findViewById(ResourceIdUtil.getViewId(games, "wv"));
        // The test expects app_id=1001 in the loaded URL, followed by "&" and further query
        // parameters.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/page/exit_show_game_list?app_id=1001&"));

        click(exit, "btn_gift");
        ExitGameActivity gift = Robolectric.buildActivity(ExitGameActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        web = gift.findViewById(ResourceIdUtil.getViewId(gift, "wv"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/page/gift?app_id=1001&"));

        click(exit, "btn_exit");
        assertTrue(shadowOf(page).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // ShadowProcess only records the kill request, so the test JVM keeps running and the test
        // can assert it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** 服务器版本更高：强制更新弹框，点更新打开下载地址且不可关闭 */
    @Test
    public void newerVersionOffersForcedDownload() {
        ApiServer.setVersion("1.0.1");
        SYSSWLSDK.getInstance().init(host, false, () -> { });
        // The update dialog appears asynchronously, so the test polls for it directly instead of
        // using initAndWaitForUpdateAnswer.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent download = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/page/download"));
        // Forced update: after the positive button has launched the download URL, the dialog is
        // still showing.
        assertTrue(dialog.isShowing());
    }

    /** 新版本但没有下载地址：提示资源还未上传 */
    @Test
    public void newerVersionWithoutDownloadUrlSaysNotUploaded() {
        ApiServer.setVersion("1.0.1");
        // An empty string, unlike tearDown's null, gives the case of a newer version with no
        // download link.
        ApiServer.setDownloadUrl("");
        initAndWaitForUpdateAnswer();
        assertEquals("游戏资源还未上传，尽请期待...", ShadowToast.getTextOfLatestToast());
        // In this case only a toast appears, with no update dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** 版本相同：不提示 */
    @Test
    public void sameVersionShowsNothing() {
        // Matching the client's 1.0.0 gives no prompt.
        ApiServer.setVersion("1.0.0");
        initAndWaitForUpdateAnswer();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** 服务器版本号不是 x.y.z：不提示 */
    @Test
    public void malformedVersionShowsNothing() {
        ApiServer.setVersion("beta");
        initAndWaitForUpdateAnswer();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** 服务器版本号只有两段且更高（1.1 对 1.0.0）：弹更新框 */
    @Test
    public void twoPartNewerVersionOffersTheUpdate() {
        // The test expects 1.1 to beat the client's 1.0.0: the first parts tie at 1, then 1 beats
        // 0 in the second part, so the missing third part never decides.
        ApiServer.setVersion("1.1");
        initAndWaitForUpdateAnswer();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
