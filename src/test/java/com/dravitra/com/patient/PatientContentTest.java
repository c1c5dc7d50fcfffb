/*
 * Robolectric tests that drive the patient's video and content screens: the video feed tab, the
 * article feed tab, the home banner, a video's detail page and the video player. Each test logs a
 * patient in through PatientKit, checks what a screen shows, then follows the Intent the screen
 * starts to the next activity. The helpers detail and server pair a VideoDetailActivity with a
 * fresh server copy of the same video, keyed by the "extra:id" extra. Assertions that wait on
 * server state poll server inside await, because likes, favourites and play counts reach the
 * server asynchronously.
 */
package com.dravitra.com.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.Banner;
import com.dravitra.com.bean.VideoDetail;
import com.dravitra.com.bean.VideoList;
import com.dravitra.com.patient.activitys.ChoosePayActivity;
import com.dravitra.com.patient.activitys.MainActivity;
import com.dravitra.com.patient.activitys.ShareActivity;
import com.dravitra.com.patient.activitys.VideoDetailActivity;
import com.dravitra.com.patient.activitys.VideoPlayerActivity;
import com.dravitra.com.patient.activitys.WebActivity;
import com.dravitra.com.patient.address.VideoApi;
import com.dravitra.com.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** P17-P21: health videos and content, video detail, playing, web pages. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PatientContentTest extends PatientKit {

    /**
     * Fetches the first page of videos (page 1, 10 per page) and takes the infoid at this row, so
     * row must be below that page's size. It then opens the detail screen for that id and waits
     * until the submit button is shown, as a sign that the detail has loaded.
     */
    private static VideoDetailActivity detail(int row) {
        String id = ((VideoList) call(new VideoApi(), a -> a.getVideoList(1, 10)).data).items.get(row).infoid;
        VideoDetailActivity d = start(new Intent(App.getInstance(), VideoDetailActivity.class).putExtra("extra:id", id));
        await(() -> d.findViewById(R.id.submit_btn).isShown());
        return d;
    }

    /**
     * Re-reads the video from the server each call, using the id the activity was started with, so
     * polling it inside await sees later changes.
     */
    private static VideoDetail server(VideoDetailActivity d) {
        return (VideoDetail) call(new VideoApi(), a -> a.getVideoDetail(d.getIntent().getStringExtra("extra:id"))).data;
    }

    @Test
    public void videoFeedOpensAVideo() {
        MainActivity main = newPatient();
        // Tab index 2 holds the video feed; clicking a row passes the video's title on as
        // "extra:title".
        ListView rows = rows((ListView) tab(main, 2).findViewById(android.R.id.list), 3);
        assertEquals("颈椎保健操", rowText(rows, 0, R.id.title_tv));
        assertEquals("33次播放", rowText(rows, 0, R.id.content_tv));
        clickRow(rows, 0);
        assertEquals("颈椎保健操", next(main, VideoDetailActivity.class).getStringExtra("extra:title"));
    }

    @Test
    public void contentFeedOpensTheArticleAsAPage() {
        MainActivity main = newPatient();
        ListView rows = rows((ListView) tab(main, 3).findViewById(android.R.id.list), 3);
        // The article list has header views above its data rows, so the first article sits at
        // position getHeaderViewsCount() and not at 0.
        int first = rows.getHeaderViewsCount();
        assertEquals("上门医疗服务说明", rowText(rows, first, R.id.title_tv));
        clickRow(rows, first);
        WebActivity web = start(next(main, WebActivity.class));
        assertEquals("上门医疗服务说明", text(web, R.id.title_tv));
        WebView page = web.findViewById(R.id.web_wv);
        // The article body is loaded as HTML data, not from a URL, so the check reads the last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("医生上门服务的流程与注意事项"));
    }

    @Test
    public void bannerOpensAWebPage() {
        MainActivity main = main();
        // The banner container wraps a ViewPager; find returns the one inside it.
        ViewPager pager = (ViewPager) find(main.findViewById(R.id.banner_pager), v -> v instanceof ViewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Moving to the second page and idling lets the pager lay out that page's view before its
        // children are scanned.
        pager.setCurrentItem(1);
        idle();
        View page = null;
        // The pager can hold more than one page view at once, so each child is checked for a
        // Banner tag of type 1; if several match, the last one wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(R.id.imageView);
            if (image.getTag() instanceof Banner && ((Banner) image.getTag()).type == 1) {
                page = image;
            }
        }
        WebActivity web = click(main, page, WebActivity.class);
        assertEquals("广告", text(web, R.id.title_tv));
        // Banners of this kind load their page by URL, unlike articles.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_wv)).getLastLoadedUrl().endsWith(".html"));
    }

    @Test
    public void videoDetailLikeFavouriteShareAndBuy() {
        newPatient();
        VideoDetailActivity d = detail(1);
        // Row 1 is a paid video, so the button offers the price instead of playing.
        assertEquals("购买（¥9.9）", text(d, R.id.submit_btn));
        assertEquals("小儿内科", text(d, R.id.depname_tv));
        assertEquals("5-10年", text(d, R.id.doctor_level_tv));
        d.findViewById(R.id.like_tv).performClick();
        d.findViewById(R.id.fav_tv).performClick();
        // Like and favourite go to the server asynchronously; this waits until the server reports
        // both flags set.
        await(() -> server(d).flag && server(d).favor);
        click(d, R.id.share_tv, ShareActivity.class);
        ChoosePayActivity pay = click(d, R.id.submit_btn, ChoosePayActivity.class);
        // The pay screen is told what is being bought through the "type" extra, here 2 for a
        // video.
        assertEquals(2, pay.getIntent().getIntExtra("type", 0));
        try {
            // Sets the result the test WeChat SDK reports, then sets it back to ERR_COMM in
            // finally so a later test cannot inherit a success.
            WXAPIFactory.setPayResultForTest(BaseResp.ErrCode.ERR_OK);
            pay.findViewById(R.id.weixin_payment_rl).performClick();
            pay.findViewById(R.id.yes_btn).performClick();
            // The entry activity is built from the Intent the pay screen started and is only
            // created, not resumed.
            Robolectric.buildActivity(WXPayEntryActivity.class, next(pay, WXPayEntryActivity.class)).create();
        } finally {
            WXAPIFactory.setPayResultForTest(BaseResp.ErrCode.ERR_COMM);
        }
        awaitToast("支付成功");
        await(() -> "播放".equals(text(d, R.id.submit_btn)));  // broadcast 16
    }

    @Test
    public void playAFreeVideoCountsAndPlays() {
        newPatient();
        // Row 2 is a free video, so the button reads 播放 right away.
        VideoDetailActivity d = detail(2);
        assertEquals("播放", text(d, R.id.submit_btn));
        int plays = server(d).plays;
        VideoPlayerActivity player = click(d, R.id.submit_btn, VideoPlayerActivity.class);
        // Opening the player raises the server's play count by exactly one, e.g. from 33 to 34.
        await(() -> server(d).plays == plays + 1);
        String url = player.getIntent().getStringExtra("data");
        // Registers the stream URL with the shadow media player as a 60000 ms clip with no
        // preparation delay, so preparing it succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-element array serves as a holder that the lambda can write to; the listener keeps
        // the shadow of the player the activity creates.
        ShadowMediaPlayer[] mp = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((m, shadow) -> mp[0] = shadow);
        SurfaceView surface = player.findViewById(R.id.SurfaceView);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());  // the host shows the surface
        }
        idle();
        // After the surface exists and the looper idles, the activity's player has started;
        // clicking player_iv then pauses it.
        assertEquals(ShadowMediaPlayer.State.STARTED, mp[0].getState());
        player.findViewById(R.id.player_iv).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp[0].getState());
    }
}
