/*
 * Shows a toolbox screen: a list of app rows with a banner header, two list tabs and an
 * about/feedback panel. onCreate builds the views, then initToolsBoxValues fills the adapter from
 * two serialized caches ("toolSearch" and "diySearch"). It then starts server requests whose
 * replies are saved back to those caches, regrouped by resetList into rows of three, and shown
 * only if their tab is current. mCurTabMode (1, 2 or 3) is the shared state that decides which
 * list the single BoxAdapter holds. Banner JSON arrives through mHandler. A banner click locates
 * the app's row, switches tab, scrolls there and clicks the cell.
 */
package com.dt.idobox.body;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.bean.ProConfigDiyBoxInfoVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.task.RqBaner;
import com.dt.idobox.task.RqSwitchConfig;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.view.AutoScrollViewPager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 应用欣赏_列表 activity
 */
public class IListActivity extends FragmentActivity implements View.OnClickListener,
		BnrAdapter.OnBannerClickDownloadListener {
	/**
	 * The one adapter behind both list tabs; its list is swapped with setmList instead of creating
	 * a new adapter per tab.
	 */
	BoxAdapter mBoxAdapter;
	private PackageManager mPkgManager;
	private ApplicationInfo mPkgInfo;
	private ListView mIListView;
	private RelativeLayout mIListLayout;
	private Button mRetryBtn, mPreviousBtn, mSettingBtn;
	private LinearLayout mLogoLayout;

	private ProgressBar mBoxPro;

	/**
	 * Shared by requestDiySearch and requestToolSearchTask to parse their replies into
	 * ToolBoxListVO.
	 */
	private Gson mGson = new Gson();
	private LinearLayout tab_layout;
	private RelativeLayout fb_ry;
	private ImageView feedback_icon_img;
	private LinearLayout feedback_layout;
	private LinearLayout more_layout;
	private RelativeLayout info_ry;
	private ImageView more_app_icon;
	private RelativeLayout updata_ry;
	private TextView toolbox_titile_txt;
	private TextView more_name_text, fb_txt;
	private TextView aboutInfo, aboutName;
	ImageView tab_1_icon_img;
	private TextView tab_1_txt;
	LinearLayout tab_1_layout;
	private TextView tab_2_txt;
	ImageView tab_2_icon_img;
	LinearLayout tab_2_layout;
	/**
	 * One indicator dot per banner page; allocated to the page count in showToolBoxBanner before
	 * initPointView fills it, and restyled in onPageSelected.
	 */
	ImageView[] mPointImg;

	/** 页面跳转类型 1 表示是从 notifcation通知跳转过来的 */
	int mJumpType = 0;
	/** 第二个页签的列表数据 */
	public ArrayList<ToolBoxListVO> mTab2List = new ArrayList<ToolBoxListVO>();
	/** 初始化 界面绘制的时候 Intent 只需要解析一次 就行了.*/
	Intent mSettingIntent = null;

	Context mContext;
	/**
	 * Given to the adapter in initView and also called directly by the tab click listeners. Each
	 * method points the adapter at one list and reports a uv/pv pair of events chosen by
	 * mJumpType.
	 */
	BoxAdapter.ChangeTabCallBack mCallback = new BoxAdapter.ChangeTabCallBack() {

		@Override
		public void changeAppsList() {
			// The list is swapped on the calling thread, while the refresh is posted to the UI
			// thread.
			mBoxAdapter.setmList(mList);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBoxAdapter.notifyDataSetChanged();
				}
			});
			// Jump type 0 reports the ibox events and 1 the notification events; any other value
			// reports nothing.
			switch (mJumpType) {
			case 0:
				new AnalysisMgr("ibox_apps_uv", mContext, 1).start();
				new AnalysisMgr("ibox_apps_pv", mContext).start();
				break;
			case 1:
				new AnalysisMgr("notifcation_apps_uv", mContext, 1).start();
				new AnalysisMgr("notifcation_apps_pv", mContext).start();
				break;
			}
		}

		@Override
		public void changeMustInstallList() {
			// Unlike changeAppsList, this guards against a missing adapter; the diySearch request
			// below is still started either way.
			if (mBoxAdapter != null) {
				mBoxAdapter.setmList(mTab2List);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mBoxAdapter.notifyDataSetChanged();
					}
				});
				switch (mJumpType) {
				case 0:
					new AnalysisMgr("ibox_zenvivel_uv", mContext, 1).start();
					new AnalysisMgr("ibox_zenvivel_pv", mContext).start();
					break;
				case 1:
					new AnalysisMgr("notifcation_zenvivel_uv", mContext, 1).start();
					new AnalysisMgr("notifcation_zenvivel_pv", mContext).start();
					break;
				}
			}
			// Every switch to the second tab fetches its list again; requestDiySearch's
			// onPostExecute then rechecks list visibility while tab 2 is current.
			new requestDiySearch().execute();
		}
	};
	/** 需要绘制在list界面上的数据对象列表 (用于 工具数据填充 包括 推荐app 和 安装app 以及 更新列表) */
	ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();
	/**
	 * 1 is the first list tab, 2 the second list tab, 3 the about/feedback panel. The async tasks
	 * read it to decide whether their reply replaces what the adapter shows.
	 */
	private int mCurTabMode = 1;
	private String TAG = "ZenviVelBox";

	/**
	 * Adds a new dot to mPagesPointLayout; index 0 starts selected and the rest normal. It is
	 * stored at mPointImg[position], so the array must already hold at least position + 1 slots.
	 */
	private void addPagePoints(int position, ImageView img) {

		ImageView point = new ImageView(mContext);
		// 如果是初始化
		if (position == 0) {
			point.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
		} else {
			point.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
		}
		mPagesPointLayout.addView(point);
		mPointImg[position] = point; 
	}

	/**
	 * Messages by what: 1 refreshes the adapter (sent by the download receivers), 2 shows the
	 * network error toast (sent when the toolSearch request throws), 3 shows the banner built from
	 * the JSON string in msg.obj, and 4 hides the banner layout.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mBoxAdapter != null) {
					mBoxAdapter.notifyDataSetChanged();
				}
				break;

			case 2:
				Toast.makeText(mContext,
						LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error"), Toast.LENGTH_SHORT)
						.show();
				break;

			case 3:
				if(mBannerLayout != null){
					mBannerLayout.setVisibility(View.VISIBLE);
				}
				// The cast assumes whoever sends what 3 puts a JSON array string in obj.
				String bannerVoJson = (String) msg.obj;
				showToolBoxBanner(bannerVoJson);
				if (mBoxAdapter != null) {
					mBoxAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				if(mBannerLayout != null){
					mBannerLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	/** toolbox 校头部分的控件实例化对象 */
	private View getHeadView() {
		// Inflates the list header and keeps the banner pager, its layout and the dot container in
		// fields. showToolBoxBanner and mHandler use these fields, so this must run, through
		// initView, before initBannerData.
		View headview = getLayoutInflater().inflate(
						LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_banner"), null);
		mBannerView = headview.findViewById(
				LayoutResIDUtils.getIdResIDByName(mContext, "banner"));
		mBannerView.getLayoutParams().width = Constants.SCREEN_WIDTH;
		// Width/height ratio is fixed at 4.5, e.g. a 1080 px screen gives a 1080 x 240 banner.
		// SCREEN_WIDTH is set by IUtils.initScreenSize in onCreate before initView runs.
		mBannerView.getLayoutParams().height = (int) (Constants.SCREEN_WIDTH / 4.5f);
		mBannerLayout = headview.findViewById(
				LayoutResIDUtils.getIdResIDByName(mContext, "banner_layout"));
		// 1 2 . 圆圈
		mPagesPointLayout = headview.findViewById(
				LayoutResIDUtils.getIdResIDByName(mContext, "pages_point_layout"));
		return headview;
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: screen size and server URL are initialised before any view or
		// request uses them, and mJumpType is read before initView, which uses it for the adapter
		// flag and the about panel.
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_toolbox_layout"));
		mContext = this;
		mPkgManager = mContext.getPackageManager();
		mPkgInfo = this.getApplicationInfo();
		IUtils.initScreenSize(this);
		IUtils.initBoxServerUrlVersion(this);
		if (getIntent() != null) {
			// Absent extra means 0, the normal in-app entry.
			mJumpType = getIntent().getIntExtra("jumpType", 0);
		}
		// These globals are read later: UMENGCHANNEL by the channel filter in resetList, and
		// isShowTabSecond by initView and initToolsBoxValues to show tab 2 and request its list.
		Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext);
		Constants.isSettingSwitchInNotifcationToolBox = GlobalConfigMgr.getSettingSwitchForNTBox(mContext);
		Constants.isShowTabSecond = GlobalConfigMgr.getTab2Switch(this);
		initView();
		// 获取服务器的最新的配置信息
		new RqSwitchConfig(this).execute();
		// Needs mBoxAdapter, mIListView and mLogoLayout, so it must follow initView.
		initToolsBoxValues();
	
		IBoxManager.statisticFromNotifiForBoxActivity(getIntent(), this);
		switch (mJumpType) {
		case 0:
			new AnalysisMgr("apps_ibox_uv", this, 1).start();
			new AnalysisMgr("apps_ibox_pv", this).start();
			break;
		case 1:
			// Only the notification entry also sends an analytics event through MobclickAgent.
			MobclickAgent.onEvent(this, "n_toolbox");
			new AnalysisMgr("notifcation_ibox_uv", this, 1).start();
			new AnalysisMgr("notifcation_ibox_pv", this).start();
			break;
		}
		INotification.showINotification(mContext);
		
		initBannerData();
		String action = getIntent().getAction();
		// This action opens the about/feedback panel directly instead of the first list tab.
		if ("action_tab_about".equals(action)) {
			changeTabBtnState(3);
		}
	}
	public void initBannerData() {
		// Below Honeycomb no banner request is made, so the banner keeps its layout state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 加载广告 banner 数据
			new RqBaner(mContext, mHandler).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	// 上一个按钮监听事件
	private void backActivity() {
		finish();
	}
	/**
	 * Sets mCurTabMode and the pressed/normal drawables of the three tab buttons. Modes 1 and 2
	 * show the list and hide the about panel, mode 3 does the reverse, and any other value changes
	 * nothing. The adapter's list is not touched here; callers swap it.
	 */
	final void changeTabBtnState(int i){
		switch (i) {
		case 1:
			mCurTabMode = 1;
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			tab_1_layout.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			tab_1_icon_img.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_pressed"));
			tab_2_layout.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_2_icon_img.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_installed_necessary_normal"));
			feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_feedback_normal"));
			break;
		case 2:
			mCurTabMode = 2;
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			tab_1_layout.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));
			tab_2_layout.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			tab_2_icon_img.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_installed_necessary_pressed"));
			feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_feedback_normal"));
			break;
			
		case 3:
			mCurTabMode = 3;
			mIListLayout.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);
			feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_feedback_pressed"));
			tab_1_layout.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));
			tab_2_layout.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_2_icon_img.setBackgroundResource(
					LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_installed_necessary_normal"));
			break;

		default:
			break;
		}
	}
	/**
	 * Long-duration toast used by the update-check paths.
	 */
	final void inflaterToast(Context context , String text){
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
	/**
	 * Removes the dots of any earlier banner before adding count new ones, so a second banner
	 * reply does not stack dots.
	 */
	private void initPointView(int count) {
		// 清除已经存在的Point点
		clearPagesPoint();
		for (int i = 0; i < count; i++) {
			addPagePoints(i, new ImageView(mContext));
		}
	}

	/**
	 * The setting button appears only when this is not the GP version, notifications exist, the
	 * box is not closed by mtk and the stored switch is on. The intent is parsed once from the
	 * stored URI; a URI without a component falls back to ISettingActivity on click.
	 */
	private void initSettingBtn() {
		try {
			if(!Constants.isGPVersion && Constants.isHaveNotification){
				if(ChannelMgr.isBoxCloseByMtk(mContext)) { // mtk 关闭时不需要设置按钮
					mSettingBtn.setVisibility(View.GONE);
				} else {
					if (GlobalConfigMgr.getSettingSwitchForNTBox(mContext)) {
						mSettingBtn.setVisibility(View.VISIBLE);
					} else {
						mSettingBtn.setVisibility(View.GONE);
					}
					// If parsing throws, the catch below prints it and no click listener is
					// attached; the visibility chosen above stays.
					mSettingIntent = Intent.parseUri(GlobalConfigMgr.getSettingIntentUri(mContext), 0);
					mSettingBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mSettingIntent.getComponent() == null) {
								mSettingIntent = new Intent(mContext, ISettingActivity.class);
							}
							startActivity(mSettingIntent);
						}
					});
				}
			}else{
				mSettingBtn.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The mtk-closed state hides the tabs and list and leaves only the about panel with the about
	 * title. Otherwise the normal list layout and toolbox title are shown.
	 */
	private void initStatusSDKCloseForMarket(){
		if(ChannelMgr.isBoxCloseByMtk(mContext)) { // mtk 关闭代码判断 
			tab_layout.setVisibility(View.GONE);
			mIListLayout.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);
			toolbox_titile_txt.setText(LayoutResIDUtils.getStringResIDByName(mContext,"ido_about"));
		}else{
			tab_layout.setVisibility(View.VISIBLE);
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			toolbox_titile_txt.setText(LayoutResIDUtils.getStringResIDByName(mContext,"ido_bottom_toolbox"));
		}
	}

	/**
	 * Also called by the retry button. Both lists are rebuilt from scratch, filled first from the
	 * serialized caches so something shows before the network replies, and then refreshed by the
	 * requests started below.
	 */
	private void initToolsBoxValues() {
		mIListView.setVisibility(View.VISIBLE);
		mList = new ArrayList<ToolBoxListVO>();
		mTab2List = new ArrayList<ToolBoxListVO>();
		// 先显示本地缓存的列表数据
		ToolBoxListVO toolSearchCache = (ToolBoxListVO) SerializableUtils
				.readSerializableFile("toolSearch", this);
		if (toolSearchCache != null) {
			mList.addAll(resetList(toolSearchCache));
		}
		ToolBoxListVO diySearchCache = (ToolBoxListVO) SerializableUtils
				.readSerializableFile("diySearch", this);
		if (diySearchCache != null) {
			mTab2List.addAll(resetList(diySearchCache));
		}
		// Its reply arrives later in onPostExecute and replaces mList; only then is the fresh data
		// shown.
		new requestToolSearchTask().execute();
		if(Constants.isShowTabSecond){
			new requestDiySearch().execute();
		}
		// Either list being non-empty hides the logo, even when the current tab's list is the
		// empty one. In mode 3 the adapter list is left unchanged.
		if (mList != null && mList.size() > 0 || (mTab2List != null
				&& mTab2List.size() > 0)) {
			switch (mCurTabMode) {
			case 1:
				mBoxAdapter.setmList(mList);
				mBoxAdapter.changeTabAppsTitle(1);
				break;
			case 2:
				mBoxAdapter.setmList(mTab2List);
				mBoxAdapter.changeTabAppsTitle(2);
				break;
			}
			mLogoLayout.setVisibility(View.GONE);
		} else {
			// Both caches empty: the logo and retry button stay visible until a request succeeds.
			mLogoLayout.setVisibility(View.VISIBLE);
			mRetryBtn.setVisibility(View.VISIBLE);
		}
		
		if(mBoxAdapter != null){
			mBoxAdapter.notifyDataSetChanged();
		}
		GlobalConfigMgr.changeToolBox(this, false);
	}
 
	/**
	 * Finds the views, configures the adapter and wires every click listener; ends with
	 * initStatusSDKCloseForMarket, whose visibility choices override those made earlier here.
	 */
	private void initView() {
		mBoxPro = findViewById(LayoutResIDUtils.getIdResIDByName(this, "toolbox_progress"));
		mLogoLayout = findViewById(LayoutResIDUtils.getIdResIDByName(this, "zenvivel_logo_layout"));
		mRetryBtn = findViewById(LayoutResIDUtils.getIdResIDByName(this, "retry_btn"));
		mIListLayout = findViewById(LayoutResIDUtils.getIdResIDByName(this, "toolbox_layout_list"));
		mIListView = findViewById(LayoutResIDUtils.getIdResIDByName(this, "listview"));
		mSettingBtn = findViewById(LayoutResIDUtils.getIdResIDByName(this, "setting_btn"));
		tab_layout = findViewById(LayoutResIDUtils.getIdResIDByName(this, "tab_layout"));
		// The header is added before setAdapter, which ListView requires on older Android
		// releases.
		mIListView.addHeaderView(getHeadView());
		mBoxAdapter = new BoxAdapter(this, getLayoutInflater());
		// Jump type 1 marks the adapter as opened from the notification.
		mBoxAdapter.setFromNotifcation(mJumpType == 1); 
		mBoxAdapter.setmCallback(mCallback); 
		mBoxAdapter.setFeedbackTextColor(Color.parseColor("#D2D2D2"));
		mBoxAdapter.setTabTitleTextNormalColor(Color.parseColor("#D6D6D6"));
		mBoxAdapter.setTabTitleTextPressedColor(Color.parseColor("#ffffff"));
		mBoxAdapter.setItemBg(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_corners"));
		mBoxAdapter.setFbClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		// Needs mSettingBtn, found above.
		initSettingBtn();
		mIListView.setAdapter(mBoxAdapter);

		mPreviousBtn = findViewById(LayoutResIDUtils.getIdResIDByName(this, "previousBtn"));
		mPreviousBtn.setOnClickListener(this);
		mRetryBtn.setOnClickListener(this);

		more_layout = findViewById(LayoutResIDUtils.getIdResIDByName(mContext	, "ido_toolbox_info"));
		more_name_text = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_name"));
		more_app_icon = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_icon"));
		updata_ry = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_updata_ry"));
		info_ry = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_ry"));
		fb_ry = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_fb_ry"));
		aboutName = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_name"));
		aboutInfo = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_info_text"));
		toolbox_titile_txt = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "toolbox_title"));
		// Jump type 0 shows the host app's label, version name and icon. Type 1 shows the box's
		// own name, a fixed "1" as version text and the launcher drawable. Other values leave the
		// panel as laid out.
		switch (mJumpType) {
			case 0:
				more_name_text.setText(mPkgManager.getApplicationLabel(mPkgInfo));
				aboutInfo.setText(PackageUtils.getVersionName(mContext,
						getPackageName())); // 获取当前 apk 版本
				more_app_icon.setBackgroundResource(mPkgInfo.icon);
				aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext,"ido_versionname"));
				break;
			case 1:
				more_name_text.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_name"));
				aboutInfo.setText("1");
				more_app_icon.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_luncher_icon"));
				aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about_name"));
				break;
		}

		// The three about-panel rows: update check, the settings screen, and the Umeng feedback
		// screen.
		updata_ry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		info_ry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext ,ISettingActivity.class);
				startActivity(intent);
			}
		});
		fb_ry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				FeedbackAgent agent = new FeedbackAgent(mContext);
				agent.startFeedbackActivity();
			}
		});

		fb_txt = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "fb_txt"));
		feedback_layout = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "feedback_layout"));
		feedback_icon_img = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "feedback_icon"));
		tab_1_txt = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_txt"));
		tab_1_layout = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_layout"));
		tab_1_icon_img = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_icon"));
		tab_2_txt = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_txt"));
		tab_2_layout = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_layout"));
		tab_2_icon_img = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_icon"));
		// Each of the three tab buttons takes a third of the screen, e.g. 360 px on a 1080 px
		// screen.
		tab_1_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		tab_2_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		feedback_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		// Titles come from values stored by language; RequestProConfigDiyBoxInfoTask later
		// replaces them with server values and stores those.
		if(DeviceUtil.getLocalLanguage().contains("zh")){
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameCN(mContext));
			tab_2_txt.setText(GlobalConfigMgr.getTab2TitleNameCN(mContext));
		}else{
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameEN(mContext));
			tab_2_txt.setText(GlobalConfigMgr.getTab2TitleNameEN(mContext));
		}
		if(!Constants.isShowFbBtn){
			feedback_layout.setVisibility(View.GONE);
		}else{
			feedback_layout.setVisibility(View.VISIBLE);
		}
		// Depending on GlobalConfigMgr.isClickGDT, the feedback tab either asks the adapter for
		// its feedback ad or opens the about panel.
		feedback_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(GlobalConfigMgr.isClickGDT(mContext)){
					mBoxAdapter.showFbAdv();
				}else{
					changeTabBtnState(3);
				}
				
			}
		});
		if(Constants.isShowTabSecond){
			tab_2_layout.setVisibility(View.VISIBLE);
		}else{
			tab_2_layout.setVisibility(View.GONE);
		}
		// Switches to the first list, then rechecks list visibility so an empty mList hides the
		// ListView.
		tab_1_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTabBtnState(1);
				mBoxAdapter.changeTabAppsTitle(1);
				mCallback.changeAppsList();
				tab_1_layout.setBackgroundResource(
						LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
				tab_1_icon_img.setBackgroundResource(
						LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_pressed"));
				tab_2_layout.setBackgroundResource(
						LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
				tab_2_icon_img.setBackgroundResource(
						LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_installed_necessary_normal"));
				logicListViewVisible();
			}
		});
		// Tab 2 does not recheck visibility here; requestDiySearch's onPostExecute does it once
		// its reply arrives.
		tab_2_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTabBtnState(2);
				mBoxAdapter.changeTabAppsTitle(2);
				mCallback.changeMustInstallList();
				tab_1_layout.setBackgroundResource(
						LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
				tab_1_icon_img.setBackgroundResource(
						LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));
				tab_2_layout.setBackgroundResource(
						LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
				tab_2_icon_img.setBackgroundResource(
						LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_installed_necessary_pressed"));
			}
		});
		initStatusSDKCloseForMarket();
	}

	/**
	 * Hides the list while the current tab's list is empty, and shows it again once it has items.
	 */
	public void logicListViewVisible() {
		// Mode 3 leaves the ListView as it is, since that panel hides the whole list layout
		// instead.
		switch (mCurTabMode) {
		case 1:
			if(mList == null || mList.size() == 0 ){
				mIListView.setVisibility(View.GONE);
			} else {
				mIListView.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if(mTab2List == null || mTab2List.size() == 0){
				mIListView.setVisibility(View.GONE);
			} else {
				mIListView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	/**
	 * Flags each app as installed and/or updatable, and moves installed apps to the end. It then
	 * drops apps excluded by channel and cuts the rest into rows of three ToolBoxListVO. vo.data
	 * is changed in place. Null vo or data returns null, and an exception returns the rows built
	 * so far.
	 */
	private ArrayList<ToolBoxListVO> resetList(ToolBoxListVO vo) {
		if (vo == null || vo.data == null) {
			return null;
		}
		ArrayList<ToolBoxListVO> mOvrData = new ArrayList<ToolBoxListVO>();
		ToolBoxListVO mToolList = new ToolBoxListVO();
		mToolList.data = new ArrayList<ToolBoxVO>();
		try {
			// 标记每个应用的安装和更新状态
			for (int i = 0; i < vo.data.size(); i++) { 
				if (PackageUtils
						.isAppInstalled(mContext, vo.data.get(i).packageName)) {
					vo.data.get(i).isInstall = true;
				} else {
					vo.data.get(i).isInstall = false;
				}
				if(IUtils.isNewUpdate(mContext,vo.data.get(i).packageName,vo.data.get(i).versionCode)){
					vo.data.get(i).isUpdate = true;
				}else{
					vo.data.get(i).isUpdate = false;
				}
			}
			ArrayList<ToolBoxVO> mVoisUpdate = new ArrayList<ToolBoxVO>();
			ArrayList<ToolBoxVO> mVoisInstall = new ArrayList<ToolBoxVO>();
			
			// 已安装的应用移到列表末尾, 需要更新的排在已安装的前面
			for (int i = 0; i < vo.data.size(); i++) {
				if (i <= vo.data.size() - 1) {
					// Removing element j shifts the next element into index j, so j steps back to
					// look at it, and the first pass moves every installed item.
					for (int j = 0; j < vo.data.size(); j++) {
						if (vo.data.get(j).isInstall) {
							if(vo.data.get(j).isUpdate){
								mVoisUpdate.add(vo.data.get(j));
							}else{
								mVoisInstall.add(vo.data.get(j));
							}
							vo.data.remove(vo.data.get(j));
							j--;
						}
					}
				}
			}
			
			// Resulting order: not installed first, then installed needing update, then other
			// installed, each group in its old order. E.g. [A installed, B not installed, C
			// installed+update] becomes [B, C, A].
			if(mVoisUpdate != null && mVoisUpdate.size() > 0){
				vo.data.addAll(mVoisUpdate);
			}
			if(mVoisInstall != null && mVoisInstall.size() > 0){
				vo.data.addAll(mVoisInstall);
			}
			ArrayList<ToolBoxVO> mOverPackageApk = new ArrayList<ToolBoxVO>();
			// 根据应用的渠道来做适配 将不需要添加的数据过滤掉.
			for(int i =0 ;i< vo.data.size();i++){
				// With extInfo3 present and extInfo1_extField1 == 0, extInfo1 acts as an allow
				// list: a non-empty extInfo1 lacking the channel is dropped. Otherwise it acts as
				// a block list: an extInfo1 containing the channel is dropped. E.g. channel "abc",
				// extInfo1 "abc,def" is kept in the first case and dropped in the second. An empty
				// channel or empty extInfo1 never drops an item.
				if(vo.data.get(i).extInfo3 != null && vo.data.get(i).extInfo3.extInfo1_extField1 == 0){
					if(!TextUtils.isEmpty(Constants.UMENGCHANNEL)){
						if(!TextUtils.isEmpty(vo.data.get(i).extInfo1) && !(vo.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL))){
							mOverPackageApk.add(vo.data.get(i));
						}
					}
				}else{
					if(!TextUtils.isEmpty(Constants.UMENGCHANNEL)){
						if(!TextUtils.isEmpty(vo.data.get(i).extInfo1) && (vo.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL))){
							mOverPackageApk.add(vo.data.get(i));
						}
					}
				}
				 
			}
			vo.data.removeAll(mOverPackageApk);
			
			for (int i = 0; i < vo.data.size(); i++) {
				mToolList.data.add(vo.data.get(i));
				// A row is closed after every third item. E.g. 7 items give rows of 3, 3 and 1,
				// the last added by the check below.
				if ((i + 1) % 3 == 0 && i != 0) { // 如果是三的倍数 将这些儿拼凑成为一起.
					mOvrData.add(mToolList);
					mToolList = new ToolBoxListVO();
					mToolList.data = new ArrayList<ToolBoxVO>();
				}

				// The last item always adds the current row. With 6 items the row just closed at i
				// = 5 is followed by a fresh empty row, which the check after the loop removes.
				if (i == vo.data.size() - 1) {
					mOvrData.add(mToolList);
				}
			}

			// 如果list 数据的最后一个数组中没有数据 我们需要将这个对象删除. 否则将会引起空数组对象列表项.
			if (mOvrData.size() > 0) {
				if (mOvrData.get(mOvrData.size() - 1).data != null
						&& mOvrData.get(mOvrData.size() - 1).data.size() == 0) {
					mOvrData.remove(mOvrData.size() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mOvrData;
	}
	
	
	/** 记录每个 banner 位置是否已经上报过展示统计 */
	private boolean[] statisticHelper;
	/** 用于展现的数据对象 */
	private BnrAdapter mBannerAdapter;
	/** 工具banner对象 */
	private AutoScrollViewPager mBannerView;

	/**
	 * Shown by mHandler message 3 and hidden by message 4.
	 */
	RelativeLayout mBannerLayout;
	private LinearLayout mPagesPointLayout;

	/** 根据服务器请求回来的数据,用于动态填充toolbox的banner数据源 */
	final void showToolBoxBanner(String bannerJson) {
		// An invalid string throws at this parse, before any view or field is touched.
		try {
			JSONArray banners = new JSONArray(bannerJson);
			// Allocated before initPointView because addPagePoints writes into this array.
			mPointImg = new ImageView[banners.length()];
			initPointView(banners.length());
			mBannerView.setVisibility(View.VISIBLE);
			mBannerAdapter = new BnrAdapter(banners, mContext); 
			mBannerAdapter.setOnBannerClickListener(this);
			mBannerView.setAdapter(mBannerAdapter);
			mBannerView.startAutoScroll(5000);
			mBannerView.setCycle(true);
			mBannerView.setScrollDurationFactor(3);
			mBannerView.setInterval(3000);

			// Each scroll callback reports a banner impression; ayalysisBannerShow keeps it to one
			// report per position.
			mBannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					ayalysisBannerShow(position);
				}

				@Override
				public void onPageSelected(int position) {
					// Every point is first set to selected and then all but position are set back
					// to normal, so only the point at position ends up selected.
					for (int i = 0; i < mPointImg.length; i++) {
						mPointImg[i].setBackgroundResource(
								LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
						if (position != i) {
							mPointImg[i]
									.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void clearPagesPoint() {
		if (mPagesPointLayout != null) {
			mPagesPointLayout.removeAllViews();
		}
	}
	/**
	 * Lets only one banner click be handled at a time; it is reopened when the app is not found,
	 * when the cell click is performed, or when the delayed click throws.
	 */
	private boolean isBnrClickHandled = true;

	@Override
	public void onBannerClickDownload(String pkgName, int clickType) {
		if (isBnrClickHandled) {
			isBnrClickHandled = false;
			// If the app is found only in the second list, ret becomes 0 so tab 2 is clicked.
			int ret = 1;// 1:mList列表 0:tab2List列表
			Position position = getPositionByPackageName(mList, pkgName);
			if (position == null) {
				position = getPositionByPackageName(mTab2List, pkgName);
				ret = 0;
			}
			if (position == null) {
				LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
				isBnrClickHandled = true;
			} else {
				if(ret == 1 ){
					tab_1_layout.performClick();
				} else {
					tab_2_layout.performClick();
				}
				Toast.makeText(mContext,
						LayoutResIDUtils.getStringResIDByName(mContext, "ido_wait_for_exec"), Toast.LENGTH_SHORT)
						.show();
				mIListView.setSelection(position.position);
				new Handler().postDelayed(new DownloadWhenAlreadyPositioned(position, clickType), 500);
			}
		}
	}

	/**
	 * Location of an app in a list: position is the row index, innderPosition the cell within that
	 * row (0 to 2, since resetList builds rows of at most three).
	 */
	static class Position {
		public Position(int position, int innderPosition) {
			this.position = position;
			this.innderPosition = innderPosition;
		}
		int position;
		int innderPosition;
	}

	/**
	 * Clicks the cell for the banner's app once its row is visible; clickType 0 first sets
	 * BoxAdapter.sIsFromBnrClick.
	 */
	private class DownloadWhenAlreadyPositioned implements Runnable {
		private int clickType;
		private Position mPosition;

		public DownloadWhenAlreadyPositioned(Position position, int clickType) {
			this.mPosition = position;
			this.clickType = clickType;
		}
		@Override
		public void run() {
			try {
				// Repeats until the target row is on screen, scrolling to it again and reposting
				// itself every 500 ms. isBnrClickHandled goes back to true once the cell
				// click has been performed, or has failed.
				if (mIListView.getFirstVisiblePosition() <= mPosition.position
						&& mPosition.position <= mIListView.getLastVisiblePosition()) {
					// 由于添加了banenr，所以点击的时候，第一个banner项占坐位置yao要加1
					View view = mIListView.getChildAt(mPosition.position - mIListView.getFirstVisiblePosition()
							+ 1);
					// A null child or tag makes this throw; the catch below prints it and reopens
					// the banner gate.
					BoxAdapter.Holder holder = (BoxAdapter.Holder) view.getTag();
					switch (clickType) { 
						case 0:
							// Only click type 0 marks the click as coming from the banner; other
							// types click the cell without the flag.
							BoxAdapter.sIsFromBnrClick = true;
							break;
					}
					switch (mPosition.innderPosition) {
					case 0:
						holder.layout_1.performClick();
						break;
					case 1:
						holder.layout_2.performClick();
						break;
					case 2:
						holder.layout_3.performClick();
						break;
					}
					isBnrClickHandled = true;
				} else {
					mIListView.setSelection(mPosition.position);
					new Handler().postDelayed(new DownloadWhenAlreadyPositioned(mPosition, clickType), 500);
				}
			} catch (Exception e) {
				e.printStackTrace();
				isBnrClickHandled = true;
			}
		}
	}
	/**
	 * Returns the first match as row i and cell j, or null when the package is in no row (an empty
	 * list also gives null).
	 */
	public Position getPositionByPackageName(ArrayList<ToolBoxListVO> list,
			String packageName) {
		for (int i = 0; i < list.size(); i++) {
			ToolBoxListVO toolBoxList = list.get(i);
			for (int j = 0; j < toolBoxList.data.size(); j++) {
				if (toolBoxList.data.get(j).packageName.equals(packageName)) {
					return new Position(i, j);
				}
			}
		}
		return null;
	} 
	@Override
	public void onClick(View v) {
		// Only the back and retry buttons are registered with this listener.
		if (v == mPreviousBtn) {
			backActivity();
		} else if (v == mRetryBtn) {
			initToolsBoxValues();
		}
	}

	/**
	 * 重新读取本地缓存的列表, 按安装状态重新整理后刷新适配器.
	 */
	public void adapterNotifyForInstall() {

		// Tab 2 reads the "diySearch" cache, and modes 1 and 3 read "toolSearch". Only the adapter
		// gets the rebuilt list; mList and mTab2List are not replaced.
		ToolBoxListVO mVo = (ToolBoxListVO) SerializableUtils.readSerializableFile(
				mCurTabMode == 2 ? "diySearch" : "toolSearch", mContext);
		if (mVo == null) {
			return;
		}
		mBoxAdapter.setmList(resetList(mVo));
		mBoxAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens this app's market details page; if no activity can handle the market URI, a toast is
	 * shown instead.
	 */
	public void appRank(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goToMarket);
		} catch (Exception e) {
			Toast.makeText(context, "Couldn't launch the market !",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 每个 banner 位置首次展示时上报一次统计 */
	public synchronized void ayalysisBannerShow(int position) {
		// The flag array is sized from the banner adapter on first use, so each position is
		// reported once until resetStatisticBannerHelper replaces it. The event name joins this
		// package, "ibox_scroll_banner_show" and the banner's package with underscores. A position
		// outside the array or a missing adapter throws, and the exception is printed.
		try {
			if (statisticHelper == null) {
				statisticHelper = new boolean[mBannerAdapter.getDataCount()];
			}
			if (!statisticHelper[position]) {
				statisticHelper[position] = true;
				new AnalysisMgr(mContext.getPackageName() + "_"
						+ "ibox_scroll_banner_show" + "_"
						+ mBannerAdapter.getPackageNameByPosition(position),
						mContext).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 需要被外部调用的过程,表示重置banner 广告 清空页签的状态. */
	public void resetStatisticBannerHelper() {
		// Kept as is while the banner adapter is missing or empty.
		if (mBannerAdapter != null && mBannerAdapter.getDataCount() > 0) {
			statisticHelper = new boolean[mBannerAdapter.getDataCount()];
		}
	}

	/**
	 * Runs IUtils.clearCacheDownloadAPK off the main thread; started from onDestroy.
	 */
	private class clearCacheApkFiles extends Thread{

		@Override
		public void run() {
			IUtils.clearCacheDownloadAPK();
		}
		 
		
	}

	/**
	 * Set by checkUpdateByUmeng so only the first result after a manual check shows a toast;
	 * cleared once a result arrives.
	 */
	boolean isCheckUpdata;

	/**
	 * Without a network a toast says so. Jump type 0 asks Umeng, while type 1 just reports the
	 * latest version without checking. Other values do nothing.
	 */
	public void checkUpdate() {
		if (!NetworkUtils.isNetworkAvaialble(mContext)) {
			inflaterToast(mContext,
					mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error")));
		} else {
			switch (mJumpType) {
				case 0:
					checkUpdateByUmeng();
					break;
				case 1: 
					inflaterToast(mContext,
							mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_last_version")));
					break;
			}
		}
	}

	public void checkUpdateByUmeng() {

		isCheckUpdata = true;
		UmengUpdateAgent.forceUpdate(mContext);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				if (isCheckUpdata) {
					// Status 1 shows the latest-version toast and 3 the network-error toast; any
					// other status shows nothing here but still clears the flag.
					switch (updateStatus) {
					case 1: // has no update
						inflaterToast(
								mContext,
								mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_last_version")));
						break;
					case 3: // time out
						inflaterToast(
								mContext,
								mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error")));
						break;
					}
					isCheckUpdata = false;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister calls in onDestroy.
		registerReceiver(downReceiver, new IntentFilter("com.notifcation.action.download"));
		registerReceiver(stopdownReceiver, new IntentFilter("com.notifcation.action.cancel"));
		registerReceiver(errordownReceiver, new IntentFilter("com.notifcation.action.error"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception from re-reading the cache is printed so resuming continues.
		try {
			if (mBoxAdapter != null && mList != null) {
				// Rebuilds the install and update flags from the current tab's cached list each
				// time the activity returns to the foreground.
				adapterNotifyForInstall();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The calls share one try, so if an earlier unregister throws, the later ones and the
		// cache clear are skipped.
		try {
			unregisterReceiver(downReceiver);
			unregisterReceiver(stopdownReceiver);
			unregisterReceiver(errordownReceiver);
			new clearCacheApkFiles().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 开始下载的广播. */
	public BroadcastReceiver downReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// Posts message 1 so the adapter refresh runs on the handler's thread instead of here.
			if(mBoxAdapter != null){
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	/** 取消下载的广播. */
	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, final Intent intent) {
			if(mBoxAdapter != null){
				// Same refresh as the other receivers, posted with runOnUiThread instead of
				// mHandler.
				runOnUiThread(new Runnable() {  
					@Override
					public void run() {
						mBoxAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		
	};
	/** 下载错误的广播. */
	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// Download errors refresh the adapter the same way as download starts.
			if(mBoxAdapter != null){
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * Fetches the second tab's list for this package; null is returned for an empty reply or any
	 * exception.
	 */
	class requestDiySearch extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				String url = Constants.SERVER + "service/diySearch.do?pkg="
						+ mContext.getPackageName();
				String response = HttpUtils.commonGet(
						IListActivity.this, url);
				if (!TextUtils.isEmpty(response)) {
					return response;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				// The title config request starts on every reply, including a failed one.
				new RequestProConfigDiyBoxInfoTask().execute();
				// A null response gives a null mVo from Gson, so the cache and list stay
				// unchanged.
				ToolBoxListVO mVo = mGson.fromJson(response,
						ToolBoxListVO.class);

				if (mVo != null && mVo.data != null) {
					// Saved before the list is rebuilt, so the next start or onResume reads this
					// reply from the cache.
					SerializableUtils.inputSerializableFile(mVo,"diySearch", IListActivity.this);
					mTab2List = new ArrayList<ToolBoxListVO>();
					mTab2List.addAll(resetList(mVo));
					// The new list reaches the adapter only while tab 2 is current; otherwise it
					// waits in mTab2List for the next tab switch.
					if (mCurTabMode == 2) {
						mBoxAdapter.setmList(mTab2List);
						mBoxAdapter.notifyDataSetChanged();
						mLogoLayout.setVisibility(View.GONE);
					}
				} 
				if (mCurTabMode == 2) {
					logicListViewVisible();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the DIYBOX_INFO config and copies its four titles into Constants; a reply lacking
	 * any nested field throws, is printed, and leaves Constants unchanged.
	 */
	class RequestProConfigDiyBoxInfoTask extends AsyncTask<Void , Void,Void>{

		private Gson mGson = new Gson();
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String url = Constants.SERVER + "service/proConfig.do?code=DIYBOX_INFO&pkg=" + mContext.getPackageName();
				String response = HttpUtils.commonGet(IListActivity.this, url);
				ProConfigDiyBoxInfoVO mVo = mGson.fromJson(response, ProConfigDiyBoxInfoVO.class);
				if(mVo != null ){
					Constants.TAB_chTitle = mVo.data.DIYBOX_INFO.chTitle;
					Constants.TAB_enTitle = mVo.data.DIYBOX_INFO.enTitle;
					Constants.TAB_subChTitle = mVo.data.DIYBOX_INFO.subChTitle;
					Constants.TAB_subEnTitle = mVo.data.DIYBOX_INFO.subEnTitle;
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs after both success and failure, so on failure it shows and stores whatever the
			// Constants titles already held. The language check picks Chinese or English titles,
			// as initView does.
			if(mBoxAdapter != null ){
				if(DeviceUtil.getLocalLanguage().contains("zh")){
					tab_1_txt.setText(Constants.TAB_chTitle);
					tab_2_txt.setText(Constants.TAB_subChTitle);
					GlobalConfigMgr.setTab1TitleNameCN(mContext, Constants.TAB_chTitle);
					GlobalConfigMgr.setTab2TitleNameCN(mContext, Constants.TAB_subChTitle);
				}else{
					tab_1_txt.setText(Constants.TAB_enTitle);
					tab_2_txt.setText(Constants.TAB_subEnTitle);
					GlobalConfigMgr.setTab1TitileNameEN(mContext, Constants.TAB_enTitle);
					GlobalConfigMgr.setTab2TitleNameEN(mContext, Constants.TAB_subEnTitle);
				}
				mBoxAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	
	/**
	 * Fetches the first tab's list. The progress bar shows from onPreExecute until onPostExecute
	 * hides it, and an exception during the request also posts the network error toast through
	 * mHandler.
	 */
	class requestToolSearchTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			mBoxPro.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String url = Constants.SERVER + "service/toolSearch.do?pkg="
						+ mContext.getPackageName();
				String response = HttpUtils.commonGet(IListActivity.this, url);
				// An empty reply returns null without the error toast.
				if (!TextUtils.isEmpty(response)) {
					return response;
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				mBoxPro.setVisibility(View.GONE);
				ToolBoxListVO vo = mGson
						.fromJson(response, ToolBoxListVO.class);
				if (vo != null && vo.data != null) {
					SerializableUtils.inputSerializableFile(vo,
							"toolSearch", IListActivity.this);
					// mList is replaced, not cleared, so a list held by the adapter keeps its old
					// rows until setmList below.
					mList = new ArrayList<ToolBoxListVO>();
					mList.addAll(resetList(vo));
					// While tab 1 is current the new list is shown, GlobalConfigMgr.clickToolBox
					// is called and the logo is hidden; on other tabs the list just waits in
					// mList.
					if (mCurTabMode == 1) {
						mBoxAdapter.setmList(mList);
						mBoxAdapter.notifyDataSetChanged();
						GlobalConfigMgr.clickToolBox(IListActivity.this);
						mLogoLayout.setVisibility(View.GONE);
					}
				}

				if (mCurTabMode == 1) {
					logicListViewVisible();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
