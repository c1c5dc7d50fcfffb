/*
 * Shows a bottom panel where the user writes a comment on an order and can pick tags from a grid,
 * then sends it through DoctorEvaluateApi. onRestore sets up the window and layout, initViews
 * wires the views, and initData reads the intent extras and fills the tag grid from a string
 * array. The first window focus change slides the panel up. The back key, a tap on the shadow area
 * and a successful response all leave through exitWithAnimation, which fades the screen and slides
 * the panel down before finishing. Only a successful submit sets RESULT_OK.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.doctor.api.DoctorEvaluateApi;
import com.dravitra.com.patient.adapter.StringSelectAdapter;
import com.dravitra.com.widget.GridViewEx;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.ToastUtils;

import java.util.Arrays;

public class AddCommentActivity extends BaseActivity implements View.OnClickListener,
        ResponseCallback {

    /**
     * slideInPending lets the slide-in run on the first focus change only. exiting stops
     * exitWithAnimation from starting its animations and finish() a second time, for example when
     * back is pressed again during the exit.
     */
    private boolean slideInPending = true, exiting = false; // 动画Flag
    private StringSelectAdapter commentAdapter; // 点评标签适配器
    private GridViewEx contentGrid;
    private View bottomLayout;
    private DoctorEvaluateApi commentApi; // 评论网络请求指令集
    private String orderId; // 订单ID
    private EditText contentEdit;

    /**
     * Passed unchanged to submitEvaluate. It stays 0 when the intent has no extras or no
     * "extra:mType" key.
     */
    private int commentType;

    @Override
    public void onRestore(Bundle state, String action) {
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 软键盘弹出时平移窗口
        this.setContentView(R.layout.add_comment);
    }

    @Override
    public void initViews() {
        contentGrid = (GridViewEx) findViewById(R.id.content_grid);
        commentAdapter = new StringSelectAdapter(this);
        // Tag views report clicks to onClick, which toggles the clicked tag through its String
        // view tag.
        commentAdapter.setTagClickListener(this); // 标签点击监听
        contentGrid.setAdapter(commentAdapter);
        bottomLayout = findViewById(R.id.bottom_ll);
        contentEdit = (EditText) findViewById(R.id.content_et);

        findViewById(R.id.shadow_ll).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this); // 发表评论
    }

    @Override
    public void initData() {
        commentApi = new DoctorEvaluateApi();
        commentApi.setCallback(this);

        Bundle args = this.getIntent().getExtras();
        // Without extras the grid stays visible, orderId stays null and commentType stays 0.
        if (null != args) { // 按需隐藏标签
            contentGrid.setVisibility(args.getBoolean("extra:hide_tips", false) ? View.GONE : View.VISIBLE);
            orderId = args.getString("extra:order");
            commentType = args.getInt("extra:mType"); // 评论类型
        }
        // The tags load even when the grid is hidden, so the adapter always holds the full list.
        commentAdapter.setItems(Arrays.asList(getResources().getStringArray(R.array.comment_item_array)));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The animation starts here rather than in initViews because bottomLayout.getHeight() must
        // return the laid-out height to give the right slide distance.
        if (slideInPending) { // 滑入评论框
            // The panel starts one panel height below its resting place and moves up to offset 0.
            // fillAfter keeps it at the end position.
            TranslateAnimation animation = new TranslateAnimation(0,
                    0, bottomLayout.getHeight(), 0);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The panel becomes visible only as the slide begins.
                    bottomLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // empty implement
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // empty implement
                }
            });
            animation.setDuration(300);
            bottomLayout.startAnimation(animation);
            // Cleared after the first call, so later focus changes do not replay the slide-in.
            slideInPending = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed, by returning true, and it goes to the animated exit. Other keys
        // return false without calling super.
        boolean ret = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 返回
                exitWithAnimation(false);
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * 退出(带动画)
     */
    private void exitWithAnimation(boolean refresh) {
        if (!exiting) {
            // Only onResponse passes true, so the caller sees RESULT_OK only after the server
            // accepts the comment. Cancelling leaves the default result.
            if (refresh) {
                setResult(Activity.RESULT_OK);
            }

            exiting = true;
            // The root fades out over 300 ms while the panel slides down by its own height over
            // the same 300 ms.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setFillAfter(true);
            animation.setFillAfter(true);
            animation.setDuration(300);
            findViewById(R.id.root_view).startAnimation(animation);

            TranslateAnimation slideOut = new TranslateAnimation(0, 0, 0,
                    bottomLayout.getHeight());
            slideOut.setFillAfter(true);
            slideOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomLayout.setVisibility(View.GONE);
                    // finish() waits for the slide-out to end. overridePendingTransition(0, 0)
                    // then turns off the system close transition.
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
            slideOut.setDuration(300);
            bottomLayout.startAnimation(slideOut);
        }
    }

    /**
     * 打开AddCommentActivity
     */
    public static void start(Activity activity, String orderId, int commentType) {
        // Same as startWithTips with hideTips false, so the tag grid is shown.
        startWithTips(activity, false, orderId, commentType);
    }

    /**
     * Opens the panel with no system transition, because the panel animates itself. The extras
     * keys must match the ones read in initData.
     */
    public static void startWithTips(Activity activity, boolean hideTips, String orderId, int commentType) {
        Intent intent = new Intent(activity,
                AddCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra:hide_tips", hideTips);
        bundle.putString("extra:order", orderId);
        bundle.putInt("extra:mType", commentType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the shadow cancels the same way as the back key.
            case R.id.shadow_ll: // 取消
                exitWithAnimation(false);
                break;
            case R.id.submit_btn:
                submitComment();
                break;
            case R.id.btn:
                // Only views whose tag is a String, the tag text, toggle a selection. Other tags
                // are ignored.
                if (view.getTag() instanceof String) {
                    commentAdapter.toggleSelection((String) view.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // Trimming makes whitespace-only input count as empty, so it shows the hint instead of
        // being sent.
        String content = contentEdit.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(App.getInstance(), R.string.hint_coment_content);
        } else {
            // The reply arrives in onResponse through the callback set in initData. orderId may be
            // null if the extra was missing.
            commentApi.submitEvaluate(orderId,
                    content, commentAdapter.getSelectedValues(), commentType);
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        // On error the panel stays open with the text intact, so the user can submit again.
        if (response.isError()) {
            ToastUtils.show(App.getInstance(), response.errorMessage);
        } else {
            ToastUtils.show(App.getInstance(), "评论成功");
            // After the success toast, navigateTo is called before the animated exit starts.
            navigateTo(7);
            exitWithAnimation(true);
        }
    }

}
