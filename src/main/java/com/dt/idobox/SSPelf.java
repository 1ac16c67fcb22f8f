/*
 * Builds and drives a tool-box screen: one shared instance inflates an IBoxView holding a two-tab
 * list of apps, an about/feedback panel and a header pager, and keeps them filled. load() first
 * shows rows rebuilt by resetList from the "toolSearch" and "diySearch" cache files, then starts
 * requestToolSearchTask and requestDiySearch. Their onPostExecute callbacks save the fresh data to
 * those caches and swap the list only if its tab is showing. mHandler carries refresh, toast and
 * header-pager messages back to its thread, and mCurTABMode decides which list an update reaches.
 * Calls must run in the order initPlatform(), getBoxView(), load(), because each relies on fields
 * set by the one before. A header click finds the package in the tab lists, switches tab, scrolls
 * there, then polls every 500 ms until the row's cell is on screen and clicks it.
 */
package com.dt.idobox;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.bean.ProConfigDiyBoxInfoVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.body.BnrAdapter;
import com.dt.idobox.body.BoxAdapter;
import com.dt.idobox.body.IBoxManager;
import com.dt.idobox.body.IBoxView;
import com.dt.idobox.body.ISettingActivity;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.task.CompareBoxData;
import com.dt.idobox.task.RqAppConfig;
import com.dt.idobox.task.RqBanr;
import com.dt.idobox.task.RqRateConfig;
import com.dt.idobox.task.RqSwitchConfig;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.FileHelper;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.utils.TimeUtil;
import com.dt.idobox.view.AutoScrollViewPager;
import com.google.gson.Gson;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SSPelf implements BnrAdapter.OnBannerClickDownloadListener {

	public static final String ACTION_TAB_FIRST = "action_tab_first";
	public static final String ACTION_TAB_SECOND = "action_tab_second";
	/**
	 * Used as the intent action by jump2ToolAboutActivity.
	 */
	public static final String ACTION_TAB_ABOUT = "action_tab_about";
	
	/**
	 * Set true only when the user taps the update row, and cleared after the first update
	 * callback, so later callbacks from the update agent show no toast.
	 */
	boolean isCheckUpdata;
	
	/**
	 * Passed as the id to IBoxManager.getBoxIntent by jump2ToolAboutActivity.
	 */
	public static final int JUMP_INNER_APP = 0;
	public static final int JUMP_FROM_NOTIFCATION = 1;

	/**
	 * volatile is what makes the double-checked locking in getInstance work: another thread cannot
	 * see a reference to an object that is only partly built.
	 */
	public static volatile SSPelf instance;

	/**
	 * The context given on the first call is kept for the life of the instance, and later ctx
	 * arguments are ignored. The first call must also come from a thread with a Looper, because
	 * the mHandler field initializer binds to that thread.
	 */
	public static SSPelf getInstance(Context ctx) {
		if (instance == null) {
			synchronized (SSPelf.class) {
				if (instance == null) {
					instance = new SSPelf(ctx);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 1 = first list tab, 2 = second list tab, 3 = about/feedback panel. Only changeTabBtnState
	 * sets it, and the async tasks read it to decide whether their result goes on screen.
	 */
	public int mCurTABMode = 1;
	/**
	 * Each element is one list row holding up to three ToolBoxVO items, as grouped by resetList.
	 */
	ArrayList<ToolBoxListVO> mTab1List = new ArrayList<ToolBoxListVO>();
	public ArrayList<ToolBoxListVO> mTab2List = new ArrayList<ToolBoxListVO>();
	Context mContext;
	public Gson mGson = new Gson();
	BoxAdapter mBoxAdapter;

	/**
	 * Handed to the adapter through setmCallback and also called directly from changeTabListData.
	 * It swaps the adapter's list, asks mHandler (message 1) to refresh, and starts a uv event
	 * (extra argument 1) and a pv event.
	 */
	BoxAdapter.ChangeTabCallBack mCallback = new BoxAdapter.ChangeTabCallBack() {
		@Override
		public void changeMustInstallList() {
			if (mBoxAdapter != null) {
				mBoxAdapter.setmList(mTab2List);
				mHandler.sendEmptyMessage(1);
				new AnalysisMgr(mContext.getPackageName() + "_"
						+ "ibox_zenvivel_uv", mContext, 1).start();
				new AnalysisMgr(mContext.getPackageName() + "_"
						+ "ibox_zenvivel_pv", mContext).start();
			}
			// Runs even when there is no adapter yet, so every switch to the second tab fetches
			// that list and its tab titles again. It uses plain execute, not the thread pool that
			// load uses.
			new requestDiySearch().execute();
		}

		@Override
		public void changeAppsList() {
			// Has no null check on the adapter, so getBoxView must have run first.
			mBoxAdapter.setmList(mTab1List);
			mHandler.sendEmptyMessage(1);
			new AnalysisMgr(mContext.getPackageName() + "_"
					+ "ibox_apps_uv", mContext, 1).start();
			new AnalysisMgr(mContext.getPackageName() + "_"
					+ "ibox_apps_pv", mContext).start();
		}
	};
	private LayoutInflater mInflater;

	/**
	 * Only stores the context and sets up the server URL. Everything else waits for initPlatform,
	 * so the constructor stays cheap inside the getInstance lock.
	 */
	public SSPelf(Context ctx) {
		this.mContext = ctx;
		IUtils.initBoxServerUrlVersion(ctx);
	}

	public void initPlatform() {
		IUtils.initImageLoaderConfig(mContext);
		INotifiMgr.mkSurePosition(mContext);
		// These values are copied into Constants statics. UMENGCHANNEL is what resetList filters
		// on, so initPlatform must run before load for the channel filter to work.
		Constants.CACHEAPKSIZE = GlobalConfigMgr.getCacheAPKDirSize(mContext);
		Constants.CACHEAPKTIME = GlobalConfigMgr.getCacheAPKTime(mContext);
		Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext);
		// Fills Constants.SCREEN_WIDTH and SCREEN_HEIGHT, which getBoxView and getHeadView use for
		// sizing.
		IUtils.initScreenSize(mContext);
		// getHeadView needs mInflater, so getBoxView must not run before this line.
		mInflater = LayoutInflater.from(mContext);
		IUtils.startAnalysisTimerAlarm(mContext);
		initRq();
	}

	private void initRq() {
		// Both config requests go on the thread pool so they run in parallel instead of queuing
		// one behind the other.
		new RqAppConfig(mContext).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		new RqSwitchConfig(mContext).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		rqRankForMarket();
	}

	/**
	 * Asks for the rate config only when the user has not rated yet and the last prompt was not
	 * today. The current time is passed in seconds (millis / 1000), so the stored prompt time is
	 * compared in seconds: a prompt earlier today skips the request, and one from yesterday sends
	 * it.
	 */
	public void rqRankForMarket() {
		if (!GlobalConfigMgr.getIsRank(mContext)
				&& !(TimeUtil
						.checkSameDay(GlobalConfigMgr
								.getLastRankAlertTime(mContext),
								System.currentTimeMillis() / 1000))) {
			new RqRateConfig(mContext).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		}
	}

	/**
	 * Changes only the tab visuals and mCurTABMode; changeTabListData swaps the list contents.
	 * Each case sets all three tab backgrounds and icons to their pressed or normal drawables,
	 * looked up by name, and any other value leaves everything as it is.
	 */
	final void changeTabBtnState(int tabMode) {
		switch (tabMode) {
		case 1:
			mCurTABMode = 1;
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			tab_1_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_recommend_app_pressed"));
			tab_2_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_top_banner_normal"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_installed_necessary_normal"));
			feedback_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_top_banner_normal"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_feedback_normal"));
			break;
		case 2:
			mCurTABMode = 2;
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			tab_1_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_recommend_app_normal"));
			tab_2_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_top_banner_pressed"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_installed_necessary_pressed"));
			feedback_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_top_banner_normal"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_feedback_normal"));
			break;
		case 3:
			mCurTABMode = 3;
			// Mode 3 swaps the list area for the about/feedback panel without touching the
			// adapter's list.
			mIListLayout.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);
			feedback_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_top_banner_pressed"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_feedback_pressed"));
			tab_1_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_recommend_app_normal"));
			tab_2_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_top_banner_normal"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_installed_necessary_normal"));
			break;
		}
	}

	/**
	 * Only 1 and 2 do anything. Mode 2 sets the same pressed/normal drawables that
	 * changeTabBtnState(2) already applied, so the order of the two calls in the click handler
	 * does not change the result.
	 */
	final void changeTabListData(int mode2) {
		switch (mode2) {
		case 1:
			mBoxAdapter.changeTabAppsTitle(1);
			mCallback.changeAppsList();
			break;
		case 2:
			mBoxAdapter.changeTabAppsTitle(2);
			mCallback.changeMustInstallList();
			tab_1_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_recommend_app_normal"));
			tab_2_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_top_banner_pressed"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext,
							"ido_installed_necessary_pressed"));
			break;
		}
	}

	/**
	 * Rebuilds the visible tab from its cache file rather than the network, so resetList re-checks
	 * each app's installed and update flags. It does nothing on the about panel, before
	 * getBoxView, or when the cache file is missing.
	 */
	public void adapterNotifyForInstall() {
		if(mCurTABMode == 3) {
			return;
		}
		if (mBoxAdapter == null) {
			return;
		}
		// A new list object is built so that the tab field and the adapter both get a fresh
		// instance, not the old one changed in place.
		ArrayList<ToolBoxListVO> list = new ArrayList<ToolBoxListVO>();
		try {
			ToolBoxListVO datas = null;
			switch (mCurTABMode) {
			case 1:
				datas = (ToolBoxListVO) SerializableUtils
						.readSerializableFile("toolSearch", mContext);
				break;
			case 2:
				datas = (ToolBoxListVO) SerializableUtils
						.readSerializableFile("diySearch", mContext);
				break;
			}
			if (datas != null) {
				list.addAll(resetList(datas));
				if (mCurTABMode == 2) {
					mTab2List = list;
				} else {
					mTab1List = list;
				}
				mBoxAdapter.setmList(list);
				mHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	ImageView[] mPointImg;

	RelativeLayout mBannerLayout;

	/**
	 * Returns the list header holding the pager. It uses full screen width and a height of width /
	 * 4.5: for example, width 1080 gives height (int) 240.0 = 240.
	 */
	private View getHeadView() {
		View headView = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(mContext,
				"ido_toolbox_banner"), null);
		mBnrView = (AutoScrollViewPager) headView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"banner"));
		// The params are edited in place before the header is added to the list, so the first
		// layout pass already uses these sizes.
		android.view.ViewGroup.LayoutParams param = mBnrView.getLayoutParams();
		param.width = Constants.SCREEN_WIDTH;
		param.height = (int) (Constants.SCREEN_WIDTH / 4.5F);
		mBannerLayout = (RelativeLayout) headView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"banner_layout"));
		mPagesPointLayout = (LinearLayout) headView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"pages_point_layout"));
		return headView;
	}

	private IBoxView mIBoxView;
	private RelativeLayout mIListLayout;
	private ListView mIListView;
	private RelativeLayout mTitleLayout;
	private RelativeLayout mBoxLayout;
	private LinearLayout mLogoLayout;
	private Button mSettingBtn;
	private Button mRetryBtn;
	private ProgressBar mBoxPro;
	private LinearLayout more_layout;
	private TextView more_name_text;
	private ImageView more_app_icon;

	private LinearLayout more_info_ly;

	private RelativeLayout updata_ry;
	private RelativeLayout version_ry;
	private RelativeLayout fb_ry;
	private TextView aboutName;
	private TextView aboutInfo;
	private TextView updataName;
	private TextView fbName;
	private int mBoxBg;

	private LinearLayout tab_1_layout;
	private ImageView tab_1_icon_img;
	private LinearLayout tab_2_layout;
	private ImageView tab_2_icon_img;
	private TextView tab_1_txt;
	private TextView tab_2_txt;

	private TextView fb_txt;
	private ImageView feedback_icon_img;
	private LinearLayout feedback_layout;
	
	//GP版隐藏设置按钮
	public IBoxView getBoxView() {
		// Each call makes a new IBoxView and rebinds every view field, the adapter, the callback
		// and all click listeners to it. Any earlier view is dropped.
		mIBoxView = new IBoxView(mContext);
		mIListLayout = mIBoxView.getIListLayout();
		mIListView = mIBoxView.getIListView();
		mBoxLayout = mIBoxView.getBoxLayout();
		mBoxLayout.setBackgroundResource(mBoxBg);
		mLogoLayout = mIBoxView.getLogoLayout();
		mTitleLayout = (RelativeLayout) mIBoxView.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "title_layout"));
		mSettingBtn = (Button) mIBoxView.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "setting_btn"));
		mRetryBtn = mIBoxView.getmRetryBtn();
		mBoxPro = mIBoxView.getBoxPro();
		// The header is added before setAdapter, as older platform versions require. It also
		// shifts the list's child indices by one, which DownloadWhenAlreadyPositioned allows for.
		mIListView.addHeaderView(getHeadView());
		mBoxAdapter = new BoxAdapter(mContext, mInflater);
		mBoxAdapter.setmCallback(mCallback);
		mIListView.setAdapter(mBoxAdapter);
		mRetryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		// On the GP build the setting button is only hidden; its click listener is still attached
		// below.
		if(Constants.isGPVersion) {
			mSettingBtn.setVisibility(View.GONE);
		}
		mSettingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						ISettingActivity.class));
			}
		});
		more_layout = (LinearLayout) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"ido_toolbox_info"));
		more_name_text = (TextView) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"more_name"));
		more_app_icon = (ImageView) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"more_icon"));
		LinearLayout.LayoutParams parames = (LinearLayout.LayoutParams) more_app_icon
				.getLayoutParams();
		// The icon is a square of one eighth of the screen height, so 1920 gives 240 px.
		parames.width = parames.height = Constants.SCREEN_HEIGHT / 8;
		more_app_icon.setLayoutParams(parames);
		more_app_icon.postInvalidate();
		more_info_ly = (LinearLayout) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"more_info"));

		LinearLayout.LayoutParams parames2 = (LinearLayout.LayoutParams) more_info_ly
				.getLayoutParams();
		// The info block is one quarter of the screen height, so 1920 gives 480 px.
		parames2.height = Constants.SCREEN_HEIGHT / 4;
		more_info_ly.setLayoutParams(parames2);
		more_info_ly.postInvalidate();

		updata_ry = (RelativeLayout) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"more_info_updata_ry"));
		version_ry = (RelativeLayout) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"more_info_about_ry"));
		fb_ry = (RelativeLayout) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"more_info_fb_ry"));

		aboutName = (TextView) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"more_info_about_name"));
		aboutInfo = (TextView) mIBoxView.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "more_info_about_info_text"));
		updataName = (TextView) mIBoxView.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "more_info_updata_name"));
		fbName = (TextView) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"more_info_fb_name"));
		updata_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network it shows a toast and never calls the update agent, so
				// isCheckUpdata stays false.
				if (!NetworkUtils.isNetworkAvaialble(mContext)) {
					IUtils.inflaterToast(
							mContext,
							mContext.getString(LayoutResIDUtils
									.getStringResIDByName(mContext,
											"ido_network_unusual")));
				} else {
					isCheckUpdata = true;
					UmengUpdateAgent.forceUpdate(mContext);
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

						@Override
						public void onUpdateReturned(int updateStatus,
								UpdateResponse updateInfo) {
							if (isCheckUpdata) {
								// Status 1 shows the latest-version toast and 3 shows the
								// network-error toast. Any other status shows nothing, but the
								// flag is still cleared.
								switch (updateStatus) {
								case 1:
									IUtils.inflaterToast(
											mContext,
											mContext.getString(LayoutResIDUtils
													.getStringResIDByName(
															mContext,
															"ido_last_version")));
									break;
								case 3:
									IUtils.inflaterToast(
											mContext,
											mContext.getString(LayoutResIDUtils
													.getStringResIDByName(
															mContext,
															"ido_netwrok_error")));
									break;
								}
								isCheckUpdata = false;
							}
						}
					});
				}
			}
		});
		version_ry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2ToolAboutActivity();
			}
		});
		fb_ry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new FeedbackAgent(mContext).startFeedbackActivity();
			}
		});

		fb_txt = (TextView) mIBoxView.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "fb_txt"));
		feedback_layout = (LinearLayout) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"feedback_layout"));
		feedback_icon_img = (ImageView) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"feedback_icon"));
		
		tab_1_txt = (TextView) mIBoxView.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "app_txt"));
		tab_1_layout = (LinearLayout) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"app_layout"));
		tab_1_icon_img = (ImageView) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"app_icon"));
		
		tab_2_txt = (TextView) mIBoxView.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "must_app_txt"));
		tab_2_layout = (LinearLayout) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"must_app_layout"));
		tab_2_icon_img = (ImageView) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"must_app_icon"));
		// The three tabs each take a third of the screen width (1080 gives 360 px). The width is
		// kept even when a tab is hidden below.
		tab_1_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		tab_2_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		feedback_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		
		// These are the titles saved last time. RequestProConfigDiyBoxInfoTask replaces them once
		// the second-tab config arrives.
		if(DeviceUtil.getLocalLanguage().contains("zh")) {
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameCN(mContext));
			tab_2_txt.setText(GlobalConfigMgr.getTab2TitleNameCN(mContext));
		} else {
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameEN(mContext));
			tab_2_txt.setText(GlobalConfigMgr.getTab2TitleNameEN(mContext));
		}
		if (!Constants.isShowFbBtn) {
			feedback_layout.setVisibility(View.GONE);
		} else {
			feedback_layout.setVisibility(View.VISIBLE);
		}
		// The feedback tab only switches to the about panel. Both list fields and the adapter stay
		// as they are.
		feedback_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v1) {
					changeTabBtnState(3);
				}
			});
		
		if (Constants.isShowTabSecond) {
			tab_2_layout.setVisibility(View.VISIBLE);
		} else {
			tab_2_layout.setVisibility(View.GONE);
		}
		// State first, then data. onBannerClickDownload reuses these listeners through
		// performClick to switch tabs.
		tab_1_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeTabBtnState(1);
					changeTabListData(1);
				}
			});
		tab_2_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTabBtnState(2);
				changeTabListData(2);
			}
		});
		return mIBoxView;
	}

	public void initBanrData() {
		// The handler passed in is the one whose codes 3 and 4 show or hide the header pager.
		new RqBanr(mContext, mHandler).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	/**
	 * Does nothing until getBoxView has created the list view. Each call re-reads both caches,
	 * restarts both network requests, reapplies the IBoxView styling to the adapter and the about
	 * panel, and requests the header data again.
	 */
	public void load() {
		if (mIListView == null) {
			return;
		}
		mIListView.setVisibility(View.VISIBLE);
		if (mIBoxView.getIsShowTabLayout()) {
			if (ChannelMgr.isBoxCloseByMtk(mContext)) {
				mIBoxView.getTabLayout().setVisibility(View.GONE);
			} else {
				mIBoxView.getTabLayout().setVisibility(View.VISIBLE);
			}
		} else {
			mIBoxView.getTabLayout().setVisibility(View.GONE);
		}

		// New list objects are used so the list the adapter currently holds is not changed under
		// it.
		mTab1List = new ArrayList<ToolBoxListVO>();
		mTab2List = new ArrayList<ToolBoxListVO>();
		ToolBoxListVO datas = null;
		try {
			datas = (ToolBoxListVO) SerializableUtils.readSerializableFile(
					"toolSearch", mContext);
			if (datas != null) {
				mTab1List.addAll(resetList(datas));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToolBoxListVO datas2 = (ToolBoxListVO) SerializableUtils.readSerializableFile(
				"diySearch", mContext);
		if (datas2 != null) {
			mTab2List.addAll(resetList(datas2));
		}
		// 通过网络获取数据
		new requestToolSearchTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		if (Constants.isShowTabSecond) {
			// Below HONEYCOMB the second request uses plain execute instead of the thread pool.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new requestDiySearch().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				new requestDiySearch().execute();
			}
		}
		// On a first run with neither cache file, the logo shows here, and the empty-list branch
		// below also shows the retry button.
		if ((datas == null) && (datas2 == null)) {
			mLogoLayout.setVisibility(View.VISIBLE);
		}
		// If either list has rows, the adapter gets the list of the current tab, even when that
		// list is empty. For example, mode 1 with only second-tab data shows an empty first tab.
		// In mode 3 no list is set, but the logo is still hidden.
		if ((mTab1List != null && mTab1List.size() > 0)
				|| (mTab2List != null && mTab2List.size() > 0)) {
			switch (mCurTABMode) {
			case 1:
				mBoxAdapter.setmList(mTab1List);
				mBoxAdapter.changeTabAppsTitle(1);
				break;
			case 2:
				mBoxAdapter.setmList(mTab2List);
				mBoxAdapter.changeTabAppsTitle(2);
				break;
			}
			mLogoLayout.setVisibility(View.GONE);
		} else {
			mLogoLayout.setVisibility(View.VISIBLE);
			mRetryBtn.setVisibility(View.VISIBLE);
		}
		// The styling is copied from IBoxView to the adapter on every load, so a new IBoxView from
		// getBoxView takes effect only after load.
		mBoxAdapter.setItemBg(mIBoxView.getListItemBg());
		mBoxAdapter.setItemFontColor(mIBoxView.getListItemFontColor());
		mBoxAdapter.setTabTitleTextNormalColor(mIBoxView
				.getTabTitleTextNormalColor());
		mBoxAdapter.setTabTitleTextPressedColor(mIBoxView
				.getTabTitleTextPressedColor());
		mBoxAdapter.setFeedbackTextColor(mIBoxView.getFeedbackTextColor());
		mBoxAdapter.setFbClickListener(mIBoxView.getFeedbackOnClickListener());
		mBoxAdapter.setDefaultImgResId(mIBoxView.getDefaultImgResId());
		mBoxAdapter.setErrorImgResId(mIBoxView.getErrorImgResId());
		if (mBoxAdapter != null) {
			mBoxAdapter.notifyDataSetChanged();
		}
		more_name_text.setText(mIBoxView.getAppName());
		more_name_text.setTextColor(mIBoxView.getAppNameTextColor());
		more_name_text.setTextSize(mIBoxView.getAppNameTextSize());
		more_app_icon.setImageResource(mIBoxView.getLogoImg());
		updata_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
		version_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
		fb_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
		aboutName.setText(mContext.getString(LayoutResIDUtils
				.getStringResIDByName(mContext, "ido_versionname")));
		aboutInfo.setText(mIBoxView.getAboutInfo());
		aboutName.setTextColor(mIBoxView.getAboutItemTextColor());
		updataName.setTextColor(mIBoxView.getAboutItemTextColor());
		fbName.setTextColor(mIBoxView.getAboutItemTextColor());
		aboutInfo.setTextColor(mIBoxView.getAboutItemTextColor());
		aboutName.setTextSize(mIBoxView.getInfoTextSize());
		updataName.setTextSize(mIBoxView.getInfoTextSize());
		fbName.setTextSize(mIBoxView.getInfoTextSize());
		aboutInfo.setTextSize(mIBoxView.getInfoTextSize());
		// Requested last, after the list and panel are ready.
		initBanrData();
	}

	/**
	 * It is bound to the thread that first created this instance. Code 1 refreshes the list, 2
	 * shows a network toast, 3 shows the header and builds the pager from the JSON string in
	 * msg.obj, and 4 hides the header. requestToolSearchTask sends code 2 from its worker thread,
	 * which is why the message goes through the handler.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 3:
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.VISIBLE);
				}
				String json = (String) msg.obj;
				showToolBoxBanner(json);
				if (mBoxAdapter != null) {
					mBoxAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (mBoxAdapter != null) {
					mBoxAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				Toast.makeText(
						mContext,
						mContext.getString(LayoutResIDUtils
								.getStringResIDByName(mContext,
										"ido_network_unusual")),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Does nothing before getBoxView. Each call rebuilds the dot array, the dots and the pager
	 * adapter from the JSON array. Invalid JSON is caught and leaves the previous pager in place,
	 * and an empty array gives no dots.
	 */
	final void showToolBoxBanner(String json) {
		if (mIBoxView == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			// The array is sized before initPointView because addPagePoints stores each new dot
			// into it by index.
			mPointImg = new ImageView[array.length()];
			initPointView(array.length());
			mBnrView.setVisibility(View.VISIBLE);
			mBnrAdapter = new BnrAdapter(array, mContext);
			mBnrAdapter.setOnBannerClickListener(this);
			mBnrView.setAdapter(mBnrAdapter);
			mBnrView.startAutoScroll(5000);
			mBnrView.setCycle(true);
			mBnrView.setScrollDurationFactor(3.0);
			mBnrView.setInterval(3000L);

			mBnrView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// This fires many times while scrolling, so analysisBannerShow reports each
					// position only once.
					analysisBannerShow(position);
				}

				@Override
				public void onPageSelected(int position) {
					// First marks every dot selected, then returns every dot except position to
					// normal, leaving exactly one selected.
					for (int i = 0; i < mPointImg.length; i++) {
						mPointImg[i].setBackgroundResource(LayoutResIDUtils
								.getDrawableResIDByName(mContext,
										"point_selected"));
						if (position != i) {
							mPointImg[i].setBackgroundResource(LayoutResIDUtils
									.getDrawableResIDByName(mContext,
											"point_normal"));
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the first-tab list for this package. An empty response gives null, and an exception
	 * sends message 2 so the error toast is shown on the handler's thread.
	 */
	class requestToolSearchTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				String obj = HttpUtils.commonGet(mContext, Constants.SERVER
						+ "service/toolSearch.do?pkg="
						+ mContext.getPackageName());
				if (!TextUtils.isEmpty(obj)) {
					return obj;
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				mBoxPro.setVisibility(View.GONE);
				// Gson returns null for a null string, so a failed fetch leaves both the cache and
				// mTab1List as they are.
				ToolBoxListVO datas = mGson.fromJson(result,
						ToolBoxListVO.class);
				if (datas != null && datas.data != null) {
					// The cache is written before the rows are rebuilt, so adapterNotifyForInstall
					// and the next load read this response.
					SerializableUtils.inputSerializableFile(datas, "toolSearch", mContext);
					mTab1List = new ArrayList<ToolBoxListVO>();
					mTab1List.addAll(resetList(datas));
					// When another tab is showing, the new rows are only stored in mTab1List, and
					// changeAppsList puts them on screen on the next switch.
					if (mCurTABMode == 1) {
						mBoxAdapter.setmList(mTab1List);
						mBoxAdapter.notifyDataSetChanged();
						mLogoLayout.setVisibility(View.GONE);
					}
				}
				// Runs even after a failed fetch, so an empty first tab hides the list view,
				// header included.
				if (mCurTABMode == 1) {
					logicListViewVisible();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			// super.onPreExecute is called only when the progress bar exists.
			if (mBoxPro != null) {
				mBoxPro.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}
		}
	}

	/**
	 * Same flow as requestToolSearchTask for the second tab, except that a failed fetch only
	 * prints the stack trace and shows no toast.
	 */
	class requestDiySearch extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				String obj = HttpUtils.commonGet(mContext, Constants.SERVER
						+ "service/diySearch.do?pkg="
						+ mContext.getPackageName());
				if (!TextUtils.isEmpty(obj)) {
					return obj;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Started before the response is parsed, so the tab titles are refreshed every
				// time this task finishes, even after a failed fetch.
				new RequestProConfigDiyBoxInfoTask().execute();
				ToolBoxListVO datas = mGson.fromJson(result,
						ToolBoxListVO.class);
				if (datas != null && datas.data != null) {
					SerializableUtils.inputSerializableFile(datas, "diySearch", mContext);
					mTab2List = new ArrayList<ToolBoxListVO>();
					mTab2List.addAll(resetList(datas));
					if (mCurTABMode == 2) {
						mBoxAdapter.setmList(mTab2List);
						mBoxAdapter.notifyDataSetChanged();
						mLogoLayout.setVisibility(View.GONE);
					}
				}
				if (mCurTABMode == 2) {
					logicListViewVisible();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void jump2BoxActivity(int id) {
		Intent intent = IBoxManager.getBoxIntent(id,mContext);
		// FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity, and the
		// platform requires the flag when starting an activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void jump2BoxActivity(int id,String action) {
		Intent intent = IBoxManager.getBoxIntent(id,mContext);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(action);
		mContext.startActivity(intent);
	}

	/**
	 * Hides the list view, header included, when the current tab has no rows. Mode 3 leaves it as
	 * it is.
	 */
	public void logicListViewVisible() {
		switch (mCurTABMode) {
		case 1:
			if (mTab1List == null || mTab1List.size() == 0) {
				mIListView.setVisibility(View.GONE);
			} else {
				mIListView.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (mTab2List == null || mTab2List.size() == 0) {
				mIListView.setVisibility(View.GONE);
			} else {
				mIListView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	private LinearLayout mPagesPointLayout;
	private AutoScrollViewPager mBnrView;
	private BnrAdapter mBnrAdapter;

	/**
	 * Lets only one header click be handled at a time. It is set back to true when the target cell
	 * is clicked or when the package is not found.
	 */
	private boolean isBannerClickHandled = true;
	private String TAG = "ZenviVelBox";

	/**
	 * Tab 1 is searched first, so a package found in both lists opens in the first tab.
	 * performClick runs the tab listener at once, swapping the adapter's list before setSelection
	 * scrolls to the row, and the cell is clicked 500 ms later.
	 */
	@Override
	public void onBannerClickDownload(String packageName, int position) {
		if(!isBannerClickHandled)	return;
		
		isBannerClickHandled = false;
		Position odinaryPosition = null;
		boolean isFromListTab = true;//是否广告位按钮出现在列表tab
		
		if((odinaryPosition = getPositionByPackageName(mTab1List, packageName))==null){
			if((odinaryPosition = getPositionByPackageName(mTab2List, packageName))!=null){
				isFromListTab = false;
			}
		}
		
		if(odinaryPosition == null){
			LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
			isBannerClickHandled = true;
			return;
		}

		if(isFromListTab){
			tab_1_layout.performClick();
		}else{
			tab_2_layout.performClick();
		}
		Toast.makeText(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_wait_for_init")), 0).show();
		mIListView.setSelection(odinaryPosition.position);

		Handler handler = new Handler();
		// The header item position is passed on as clickType.
		handler.postDelayed(new DownloadWhenAlreadyPositioned(odinaryPosition, position), 500);
		
	}
	
	/**
	 * Polls until the target row is on screen: if it is visible, it clicks the matching cell,
	 * otherwise it scrolls to the row again and reschedules itself 500 ms later.
	 */
	private class DownloadWhenAlreadyPositioned implements Runnable{
		private Position mPosition;
		private int clickType = 0;//0:banner上的任意点击
		
		public DownloadWhenAlreadyPositioned(Position position, int clickType) {
			this.mPosition = position;
			this.clickType = clickType;
		}

		@Override
		public void run() {
			
			// Example for the child index: first visible 3 and row 5 give child (5 - 3) + 1 = 3,
			// which is list position 6, that is data row 5 plus the header.
			if(mIListView.getFirstVisiblePosition() <= mPosition.position && mPosition.position <= mIListView.getLastVisiblePosition()){
				//需要加1，因ListView添加了HeaderView
				View view = mIListView.getChildAt((mPosition.position- mIListView.getFirstVisiblePosition()) + 1 );
				// The holder is the tag the adapter set on the row view.
				BoxAdapter.Holder holder = (BoxAdapter.Holder) view.getTag();
				
				// Only clickType 0 sets BoxAdapter.sIsFromBnrClick before the click; other values
				// click without setting it.
				switch (clickType) {
				case 0:
					BoxAdapter.sIsFromBnrClick = true;
					break;
				}
				
				// innderPosition picks one of the three cells in a row, matching the groups of
				// three built by resetList.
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
				isBannerClickHandled = true;
				return;
			}
			
			mIListView.setSelection(mPosition.position);
			Handler handler = new Handler();
			handler.postDelayed(new DownloadWhenAlreadyPositioned(mPosition, clickType), 500);
		
		}
		
	}
	
	/**
	 * position is the row index in a tab list; innderPosition is the item index inside that row's
	 * data.
	 */
	static class Position{
		
		int position;
		int innderPosition;

		public Position(int position, int innderPosition) {
			this.position = position;
			this.innderPosition = innderPosition;
		}
	
	}
	
	/**
	 * 获取一个软件在某一个列表中的位置
	 * @param list
	 * @param packageName
	 * @return null:如果不存在与该位置 否则：找到该软件对应的信息
	 */
	public Position getPositionByPackageName(
			ArrayList<ToolBoxListVO> list, String packageName) {
		// Linear scan that returns the first match. For example, a package that is the third item
		// of row 2 gives Position(2, 2), and an absent package gives null.
		for(int i=0;i<list.size();i++){
			ToolBoxListVO toolBoxVO = list.get(i);
			for(int j=0;j<toolBoxVO.data.size();j++){
				if(toolBoxVO.data.get(j).packageName.equals(packageName)){
					return new Position(i, j);
				}
			}
		}
		
		return null;
		
	}

	/**
	 * setBoxMsgChangeListener stores the listener and at once starts a CompareBoxData task with
	 * it, so every call starts another task.
	 */
	public interface BoxMsgChangeListener {
		void onNewMsg();
	}
	
	public BoxMsgChangeListener msgChangeListener;
	public void setBoxMsgChangeListener(BoxMsgChangeListener msgChangeListener) {
		this.msgChangeListener = msgChangeListener;
		new CompareBoxData(mContext, this.msgChangeListener)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] {});
	}
	
	private void initPointView(int size) {
		// Old dots are removed first, so repeated showToolBoxBanner calls do not stack dots.
		clearPagesPoint();
		for (int i = 0; i < size; i++) {
			addPagePoints(i, new ImageView(mContext));
		}
	}

	/**
	 * index must be smaller than mPointImg.length. The dot at index 0 starts selected, and any
	 * exception here is only printed.
	 */
	private void addPagePoints(int index, ImageView img) {
		try {
			ImageView im = new ImageView(mContext);
			if (index == 0)
				im.setBackgroundResource(LayoutResIDUtils
						.getDrawableResIDByName(mContext, "point_selected"));
			else
				im.setBackgroundResource(LayoutResIDUtils
						.getDrawableResIDByName(mContext, "point_normal"));
			mPagesPointLayout.addView(im);
			mPointImg[index] = im;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearPagesPoint() {
		if (mPagesPointLayout != null)
			mPagesPointLayout.removeAllViews();
	}

	public void jump2ToolAboutActivity() {
		jump2BoxActivity(JUMP_INNER_APP, SSPelf.ACTION_TAB_ABOUT);
	}

	class RequestProConfigDiyBoxInfoTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Fetches the second-tab config, copies its four titles into Constants statics,
				// downloads the icon when a URL is given, and saves the whole object under
				// IBOXDIR.
				String json = HttpUtils.commonGet(
						mContext,
						Constants.SERVER + "service/proConfig.do?code=DIYBOX_INFO&pkg="
								+ mContext.getPackageName());
				ProConfigDiyBoxInfoVO proConfigDiyBoxInfoVO = mGson.fromJson(
						json, ProConfigDiyBoxInfoVO.class);
				if (proConfigDiyBoxInfoVO != null) {
					Constants.TAB_chTitle = proConfigDiyBoxInfoVO.data.DIYBOX_INFO.chTitle;
					Constants.TAB_enTitle = proConfigDiyBoxInfoVO.data.DIYBOX_INFO.enTitle;
					Constants.TAB_subChTitle = proConfigDiyBoxInfoVO.data.DIYBOX_INFO.subChTitle;
					Constants.TAB_subEnTitle = proConfigDiyBoxInfoVO.data.DIYBOX_INFO.subEnTitle;
					if (!TextUtils
							.isEmpty(proConfigDiyBoxInfoVO.data.DIYBOX_INFO.icon)) {
						FileHelper.downFile(
								proConfigDiyBoxInfoVO.data.DIYBOX_INFO.icon,
								Constants.ICONDIR,
								IUtils.getIconNameByUrl(proConfigDiyBoxInfoVO.data.DIYBOX_INFO.icon));
					}
					SerializableUtils.inputSerializableFile(Constants.IBOXDIR, proConfigDiyBoxInfoVO,
							"proconfigdiyboxinfo");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs whether or not the fetch worked, so it shows and saves whatever the Constants
			// title fields hold at that moment. The language check decides whether the CN or EN
			// pair is used.
			if(mBoxAdapter != null) {
				if(DeviceUtil.getLocalLanguage().contains("zh")) {
					tab_1_txt.setText(Constants.TAB_chTitle);
					tab_2_txt.setText(Constants.TAB_subChTitle);
					GlobalConfigMgr.setTab1TitleNameCN(mContext, Constants.TAB_chTitle);
					GlobalConfigMgr.setTab2TitleNameCN(mContext,  Constants.TAB_subChTitle);
				} else {
					tab_1_txt.setText(Constants.TAB_enTitle);
					tab_2_txt.setText(Constants.TAB_subEnTitle);
					GlobalConfigMgr.setTab1TitileNameEN(mContext, Constants.TAB_enTitle);
					GlobalConfigMgr.setTab2TitleNameEN(mContext,  Constants.TAB_subEnTitle);
				}
				mBoxAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * One flag per header item, set once that item has been reported. It is created lazily from
	 * mBnrAdapter's count and replaced only by resetStatisticBannerHelper.
	 */
	private boolean[] statisticHelper;
	
	/**
	 * synchronized so the check-and-set on each flag cannot report the same item twice.
	 */
	public synchronized void analysisBannerShow(int position) {
		if(statisticHelper == null)
			statisticHelper = new boolean[mBnrAdapter.getDataCount()]; 
		
		if(!statisticHelper[position]){
			statisticHelper[position] = true;
			new AnalysisMgr(mContext.getPackageName() + "_" + "ibox_scroll_banner_show" + "_" + mBnrAdapter.getPackageNameByPosition(position), 
					mContext).start();
		}
	}
	
	/**
	 * 标记安装/更新状态，已安装的移到列表末尾（需更新的在前），按渠道过滤后每3个分为一组
	 * extInfo3.extInfo1_extField1 == 0 时移除extInfo1不包含当前渠道的项，否则移除extInfo1包含当前渠道的项
	 * @param dataList
	 * @return null:dataList或其数据为空
	 */
	private ArrayList<ToolBoxListVO> resetList(ToolBoxListVO dataList) {
		// For a null input or null data it returns null rather than an empty list. It also
		// reorders and trims dataList.data itself, so the caller's object no longer holds the
		// original order.
		if (dataList == null || dataList.data == null)
			return null;
		else {
			ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();
			ToolBoxListVO vo = new ToolBoxListVO();
			vo.data = new ArrayList<ToolBoxVO>();
			try {
				// Every item gets fresh isInstall and isUpdate flags, so the same cached data can
				// be rebuilt after apps are installed or removed.
				for (int i = 0; i < dataList.data.size(); i++) {
					if (PackageUtils.isAppInstalled(mContext,
							dataList.data.get(i).packageName)) {
						dataList.data.get(i).isInstall = true;
					} else {
						dataList.data.get(i).isInstall = false;
					}
					if(IUtils.isNewUpdate(mContext,
							dataList.data.get(i).packageName, dataList.data.get(i).versionCode)) {
						dataList.data.get(i).isUpdate = true;
					} else {
						dataList.data.get(i).isUpdate = false;
					}
				}
				ArrayList<ToolBoxVO> temp2 = new ArrayList<ToolBoxVO>();
				ArrayList<ToolBoxVO> temp4 = new ArrayList<ToolBoxVO>();
				// Removing from dataList.data slides the next item into the freed slot, so k
				// steps back to look at it, and the first pass moves every installed item.
				for (int j = 0; j < dataList.data.size(); j++) {
					if (j <= dataList.data.size() - 1) {
						for (int k = 0; k < dataList.data.size(); k++) {
							if (dataList.data.get(k).isInstall) {
								if(dataList.data.get(k).isUpdate) {
									temp2.add(dataList.data.get(k));
								} else {
									temp4.add(dataList.data.get(k));
								}
								dataList.data.remove(dataList.data.get(k));
								k--;
							}
						}
					}
				}
				// Example: [A installed+update, B not installed, C installed, D not installed]
				// becomes [B, D, A, C], with uninstalled items first, then installed ones that
				// need an update, then the rest.
				if (temp2 != null && temp2.size() > 0) {
					dataList.data.addAll(temp2);
				}
				if(temp4 != null && temp4.size() > 0) {
					dataList.data.addAll(temp4);
				}
				ArrayList<ToolBoxVO> temp3 = new ArrayList<ToolBoxVO>();
				for(int z = 0;z<dataList.data.size();z++) {
					if(dataList.data.get(z).extInfo3 != null &&
							dataList.data.get(z).extInfo3.extInfo1_extField1 == 0) {
						// In both branches an item is kept when the channel or its extInfo1 is
						// empty.
						if(!TextUtils.isEmpty(Constants.UMENGCHANNEL) 
								&& !TextUtils.isEmpty(dataList.data.get(z).extInfo1)
								&& !dataList.data.get(z).extInfo1.contains(Constants.UMENGCHANNEL)) {
							temp3.add(dataList.data.get(z));
						}
					} else {
						if(!TextUtils.isEmpty(Constants.UMENGCHANNEL) 
								&& !TextUtils.isEmpty(dataList.data.get(z).extInfo1)
								&& dataList.data.get(z).extInfo1.contains(Constants.UMENGCHANNEL)) {
							temp3.add(dataList.data.get(z));
						}
					}
				}
				dataList.data.removeAll(temp3);
				// Example with 7 items: i = 2 closes row [0, 1, 2], i = 5 closes row [3, 4, 5],
				// and i = 6 is last and adds row [6]. With 6 items, i = 5 both closes a row and
				// adds the new empty one, which the check below removes. With 0 items the result
				// is empty.
				for (int i = 0; i < dataList.data.size(); i++) {
					vo.data.add(dataList.data.get(i));
					if ((i + 1) % 3 == 0 && i != 0) {
						mList.add(vo);
						vo = new ToolBoxListVO();
						vo.data = new ArrayList<ToolBoxVO>();
					}
					if (i == dataList.data.size() - 1) {
						mList.add(vo);
					}
				}
				if ((mList.size() > 0) && mList.get(mList.size() - 1).data != null &&
						(mList.get(mList.size() - 1).data.size() == 0)) {
					mList.remove(mList.size() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mList;
		}
	}

	private void showTitle(View v) {
		try {
			// The view is shown when the notification switch is off and hidden when it is on.
			if (!INotifiMgr.getNotifiSwitch()) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each receiver only posts message 1 so the list redraws with the new download state. Each
	 * call must be paired with unRegisterDownLoadReceiver, because unregistering a receiver that
	 * was never registered throws IllegalArgumentException.
	 */
	public void registerDownLoadReceiver() {
		mContext.registerReceiver(downReceiver, new IntentFilter(
				"com.notifcation.action.download"));
		mContext.registerReceiver(stopdownReceiver, new IntentFilter(
				"com.notifcation.action.cancel"));
		mContext.registerReceiver(errordownReceiver, new IntentFilter(
				"com.notifcation.action.error"));
	}

	public void unRegisterDownLoadReceiver() {
		mContext.unregisterReceiver(downReceiver);
		mContext.unregisterReceiver(stopdownReceiver);
		mContext.unregisterReceiver(errordownReceiver);
	}

	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	public BroadcastReceiver downReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	
	/**
	 * A fresh flag array lets every header item be reported again. It does nothing when there is
	 * no pager adapter or it has no items.
	 */
	public void resetStatisticBannerHelper(){
		if(mBnrAdapter != null && mBnrAdapter.getDataCount() > 0)
			statisticHelper = new boolean[mBnrAdapter.getDataCount()];
	}
}
