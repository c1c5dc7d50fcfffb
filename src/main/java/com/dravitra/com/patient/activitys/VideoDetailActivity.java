/*
 * Shows one video's details fetched by id, and turns taps on buy/play, favourite, like and share
 * into server calls through one shared VideoApi. Each call first sets a request code on that
 * presenter, and onResponse switches on the code it gets back, updates the cached VideoDetail and
 * calls refreshView to redraw from it. The detail field is null until the DETAIL response arrives,
 * so the click paths and response handlers check it first, and the content stays invisible until
 * then. A broadcast with code 16 marks the video bought and redraws.
 */
package com.dravitra.com.patient.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.com.R;
import com.dravitra.com.app.App;
import com.dravitra.com.bean.ShareInfo;
import com.dravitra.com.bean.VideoDetail;
import com.dravitra.com.bean.Year;
import com.dravitra.com.config.SampleDataFactory;
import com.dravitra.com.image.ImageOptions;
import com.dravitra.com.patient.address.VideoApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.ToastUtils;
import com.quanenix.lib.widget.CircleImageView;

import java.util.List;

/**
 * 视频信息显示
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

	/*** 请求详情 */
	private static final int DETAIL = 0x2;
	/*** 收藏 **/
	private static final int COLLECTION = 0x1;
	/*** 点赞 */
	private static final int LIKE = 0x4;
	/*** 取消点赞 */
	private static final int CANCEL_LIKE = 0x5;
	/**
	 * Tags the play-count call; onResponse has no case for it, so its success changes nothing on
	 * screen.
	 */
	private static final int PLAY_VIDEO = 0x6;
	private VideoApi presenter;
	/**
	 * Last detail from the server and the only source refreshView draws from; null until the
	 * DETAIL response, then its favor, flag and buy fields are changed in place.
	 */
	private VideoDetail detail;
	/*** 赞 */
	private TextView likeView;
	/*** 收藏 */
	private TextView favView;
	private ImageView topImage;
	private Button submitBtn;
	/*** 分享 */
	private TextView shareView;
	private TextView contentView;
	private TextView titleView;
	private CircleImageView avatarImage;
	private TextView nameView;
	/*** 职称 */
	private TextView levelView;
	/*** 部门 */
	private TextView departmentView;
	private Button playNumberBtn;
	
	@Override
	public void onRestore(Bundle savedInstanceState, String params) {
		setContentView(R.layout.video_detail);
	}

	@Override
	public void initViews() {
		submitBtn = (Button) findViewById(R.id.submit_btn);
		contentView = (TextView) findViewById(R.id.content_tv);
		playNumberBtn = (Button) findViewById(R.id.play_number_btn);
		departmentView = (TextView) findViewById(R.id.depname_tv);
		levelView = (TextView) findViewById(R.id.doctor_level_tv);
		nameView = (TextView) findViewById(R.id.name_tv);
		avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
		favView = (TextView) findViewById(R.id.fav_tv);
		favView.setOnClickListener(this);
		shareView = (TextView) findViewById(R.id.share_tv);
		shareView.setOnClickListener(this);
		likeView = (TextView) findViewById(R.id.like_tv);
		likeView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_tv);
		submitBtn.setOnClickListener(this);
		topImage = (ImageView) findViewById(R.id.top_image);
		// Content and the buy/play button stay hidden until refreshView has a detail to show;
		// INVISIBLE keeps their space in the layout.
		findViewById(R.id.content_ll).setVisibility(View.INVISIBLE);
		submitBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initData() {
		// The request codes set here come back as request.requestCode in onResponse, so each call must
		// set its code first or the response is handled under the previous one.
		presenter = new VideoApi();
		presenter.setCallback(this);
		// Both extras are optional: with no extra:id nothing is fetched and the screen shows only
		// the title.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("extra:id")) {
				presenter.setRequestCode(DETAIL);
				presenter.getVideoDetail(extras.getString("extra:id"));
			}
			if (extras.containsKey("extra:title")) {
				titleView.setText(extras.getString("extra:title"));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			if (detail != null) {
				// A bought video counts a play and opens the player at once, without waiting for
				// the count response; otherwise the payment screen gets the id, the price and the
				// fixed value 2.
				if (detail.buy) {
					presenter.setRequestCode(PLAY_VIDEO);
					presenter.countPlay(detail.infoid);
					VideoPlayerActivity.start(this, detail.video);
				} else {
					ChoosePayActivity.start(this, detail.infoid, detail.price,
							2);
				}
			}
			break;
		case R.id.share_tv:
			// Share opens with an empty ShareInfo and does not need the detail.
			ShareActivity.start(this, new ShareInfo());
			break;
		case R.id.fav_tv:
			if (detail != null) {
				// The success handler flips favor, so this one call serves both adding and
				// removing.
				presenter.setRequestCode(COLLECTION);
				presenter.favorVideo(detail.infoid);
			}
			break;
		case R.id.like_tv:
			if (detail != null) {
				// flag false means not yet liked, so 1 asks to like and 0 to cancel; the local
				// flag changes only once the server reports success.
				if (!detail.flag) {
					presenter.setRequestCode(LIKE);
					presenter.praiseVideo(detail.infoid, 1);
				} else {
					presenter.setRequestCode(CANCEL_LIKE);
					presenter.praiseVideo(detail.infoid, 0);
				}
			}
			break;

		default:
			break;
		}
	}

	private void refreshView() {
		if (detail != null) {
			findViewById(R.id.content_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.submit_btn).setVisibility(View.VISIBLE);
			// setCompoundDrawables draws each drawable within its own bounds, so bounds are set to
			// the minimum size first or the icons would have zero size.
			Drawable favDrawable = getResources().getDrawable(R.mipmap.video_detail_fav_ic);
			favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(), favDrawable.getMinimumHeight());
			Drawable selectedFavDrawable = getResources().getDrawable(R.mipmap.video_detail_seledted_fav_ic);
			selectedFavDrawable.setBounds(0, 0, selectedFavDrawable.getMinimumWidth(), selectedFavDrawable.getMinimumHeight());
			Drawable selectedLikeDrawable = getResources().getDrawable(R.mipmap.video_detail_selected_like_ic);
			selectedLikeDrawable.setBounds(0, 0, selectedLikeDrawable.getMinimumWidth(), selectedLikeDrawable.getMinimumHeight());
			Drawable likeDrawable = getResources().getDrawable(R.mipmap.video_detail_like_ic);
			likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
			ImageLoader.getInstance().displayImage(detail.image, topImage,ImageOptions.getBannerOptions()); 
			likeView.setCompoundDrawables(!detail.flag ? likeDrawable : selectedLikeDrawable, null, null, null);
			favView.setCompoundDrawables(detail.favor ? selectedFavDrawable : favDrawable, null, null, null);
			ImageLoader.getInstance().displayImage(detail.docportrait, avatarImage, ImageOptions.getPortraitOptions());
			nameView.setText(detail.docname);
			// Example for the clamp below with a list of size n: positional 3 picks index 2, zero
			// or a negative value picks index 0, and any value above n picks index n-1.
			List<Year> years = SampleDataFactory.createYearOptions();
			// positional is 1-based, clamped into the list as the doctor detail does.
			levelView.setText(years.get(Math.max(Math.min(detail.positional, years.size()) - 1, 0)).getShowName());
			departmentView.setText(detail.depname);
			// For plays = 12 this shows "12次播放".
			playNumberBtn.setText(String.format("%d次播放", detail.plays));

			// The button text follows detail.buy: play when bought, otherwise the buy_video string
			// filled with the price, so the broadcast path only needs to set buy and redraw.
			if (detail.buy)
				submitBtn.setText("播放");
			else
				submitBtn.setText(String.format(getString(R.string.buy_video),
						String.valueOf(detail.price)));
			// Content is rendered as HTML; a null or empty value clears the text.
			contentView.setText(TextUtils.isEmpty(detail.content) ? "" : Html
					.fromHtml(detail.content));
		}
	}

	@Override
	public void onBroadcast(int requestCode, Bundle data) {
		super.onBroadcast(requestCode, data);
		switch (requestCode) {
		// On broadcast code 16 the cached detail is marked bought and redrawn, switching the
		// button to play without fetching again; before the detail loads the broadcast is ignored.
		case 16:
			if (detail != null) {
				detail.buy = true;
				refreshView();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Entry point: the id drives the DETAIL fetch and the title is shown before that fetch
	 * returns.
	 */
	public static void start(Activity activity, String videoId, String title) {
		Intent intent = new Intent(activity, VideoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("extra:id", videoId);
		bundle.putString("extra:title", title);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	public void onResponse(Request request, Response response) {
		// An error only shows a toast; the handling below runs just on success.
		if (response.isError()) {
			ToastUtils.show(App.getInstance(), response.errorMessage);
		}
		if (response.isSuccess()) {
			switch (request.requestCode) {
			case COLLECTION:
				if (detail != null) {
					// Flips the local favor on each successful favorVideo call; the response body
					// is not read.
					detail.favor = detail.favor ? false : true;
					refreshView();
				}			
				break;
				
			case DETAIL:
				// A success whose data is not a VideoDetail leaves the old detail and the hidden
				// views as they are.
				if (response.data instanceof VideoDetail) {
					detail = (VideoDetail) response.data;
					refreshView();
				}
				break;
			case LIKE:
				if (detail != null) {
					detail.flag = true;
					refreshView();
				}
				break;

			case CANCEL_LIKE:
				if (detail != null) {
					detail.flag = false;
					refreshView();
				}
				break;
			}
		}
	}
	

}
