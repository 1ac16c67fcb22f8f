/*
 * Drives a grid-like list in which each row shows up to three app cells taken from one
 * ToolBoxListVO's data list. getView binds each cell's icon, name, star rating, badges and install
 * button, and shows live download state looked up by app name in the shared DownloadManager. A tap
 * on a cell goes through downloadOrRun, which drops rapid repeat taps, logs an analytics event,
 * then either launches an installed, up-to-date app or obtains it. On Google Play builds it opens
 * Play and sends a background request to the download URL; otherwise it installs a cached APK,
 * jumps to a market app, or starts a new download. mTabMode and isFromNotifcation choose the
 * analytics tags and the download origin, and the static sIsFromBnrClick flag is consumed by the
 * next tap.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.idotools.http.HttpHandler;
import com.idotools.http.ResponseInfo;
import com.idotools.http.callback.RequestCallBack;
import com.idotools.http.exception.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class BoxAdapter extends BaseAdapter {
	/**
	 * Each element is one row; its data list holds the apps for that row's cells, at most three of
	 * which are shown.
	 */
	ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();
	private Context mContext;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	private View.OnTouchListener fbTouchListener;
	private View.OnClickListener fbClickListener;
	private String mustAppTitleName;
	private Shader mTabTextShader;
	private int tabTitleTextNormalColor;
	private int tabTitleTextPressedColor;
	private int feedbackTextColor;
	/**
	 * -1 means no override: the layout's own background is kept. It is applied only when a row
	 * view is first inflated.
	 */
	private int itemBg = -1;
	/**
	 * -1 means no override, as with itemBg; applied to the three name views at inflation time
	 * only.
	 */
	private int itemFontColor = -1;
	/**
	 * 0 means not yet resolved; getDefaultImgResId looks it up by name on first use and caches it.
	 */
	private int defaultImgResId = 0;
	private int errorImgResId = 0;
	private boolean isFromNotifcation = false;
	private ChangeTabCallBack mCallback;
	private ImageLoader mUilImageLoader;
	/**
	 * Only 1 or 2 is ever stored. The value picks the analytics tag in downloadOrRun, and 2 is
	 * passed to DownloadManager.logicDlFromState as the tab flag.
	 */
	private int mTabMode = 1;
	/**
	 * Static and shared by all adapters: downloadOrRun reads it and resets it to false, so a value
	 * set before a tap applies to that one tap only.
	 */
	public static boolean sIsFromBnrClick = false;
	private DownloadManager downloadManager;

	public BoxAdapter(Context context, LayoutInflater inflater) {
		this.mContext = context;
		this.mInflater = inflater;
		// Shows the default small icon while loading, caches in memory and on disk, honours EXIF
		// rotation, and draws icons with corners rounded to a 20 px radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"default_small_app_icon"))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
		// Universal Image Loader must be configured before ImageLoader.getInstance() is used to
		// display images, so the config step comes first.
		IUtils.initImageLoaderConfig(mContext);
		mUilImageLoader = ImageLoader.getInstance();
		downloadManager = DownloadService
				.getDownloadManager(context);
	}

	
	/**
	 * True only when extInfo3, its marketPackage and a non-empty marketName are all present. The
	 * click handlers use it to skip showing a progress bar, because such a tap is not expected to
	 * start a download here.
	 */
	final boolean checkJump2Market(ToolBoxVO.extInfo3 extInfo3) {
		return extInfo3 != null && extInfo3.marketPackage != null
				&& !TextUtils.isEmpty(extInfo3.marketPackage.marketName);
	}

	
	/**
	 * Picks one of three outcomes in order: install an APK already in the download directory; open
	 * a market app that is installed and accepts the jump; or enqueue a new download. Each outcome
	 * logs its own analytics event, tagged by whether the list came from a notification.
	 */
	private void downAPKByUrl(String apkUrl, final String appName,
			final String versionName, final String imgUrl,
			final String appPackageName, final String versionCode,
			final NotificationAppConfigVO.marketPackage marketItem, boolean isFromNotifcation,
			boolean isFromBnrClick) {
		// The file name is derived from the package name and version code, so the same app at the
		// same version always maps to the same path and a finished download is reused.
		String apkPath = Constants.DOWNDIR + IUtils.getMD5APKName(appPackageName, versionCode);
		File apk = new File(apkPath);
		if (apk.exists()) {
			installAPK(apkPath, mContext);
			if (isFromNotifcation) {
				new AnalysisMgr(appPackageName + "_" + mContext.getPackageName()
						+ "_toolbox_from_notifcation_listitem_install", mContext).start();
			} else {
				new AnalysisMgr(appPackageName + "_" + mContext.getPackageName()
						+ "_toolbox_from_apps_listitem_install", mContext).start();
			}

		} else if (marketItem != null
				&& !TextUtils.isEmpty(marketItem.packageName)
				&& PackageUtils.isAppInstalled(mContext, marketItem.packageName)
				&& ChannelMgr.jumpMarket(marketItem.packageName,
						marketItem.searchViewName, appPackageName, mContext)) {
			if (isFromNotifcation) {
				new AnalysisMgr(appPackageName + "_" + mContext.getPackageName()
						+ "_toolbox_from_notifcation_listitem_market", mContext).start();
			} else {
				new AnalysisMgr(appPackageName + "_" + mContext.getPackageName()
						+ "_toolbox_from_apps_listitem_market", mContext).start();
			}
		} else {
			try {
				// Taps that started from a banner click skip the list-item download event; they
				// still enqueue the download.
				if (!isFromBnrClick) {
					if (isFromNotifcation) {
						new AnalysisMgr(appPackageName + "_" + mContext.getPackageName()
								+ "_toolbox_from_notifcation_listitem_download", mContext).start();
					} else {
						new AnalysisMgr(appPackageName + "_" + mContext.getPackageName()
								+ "_toolbox_from_apps_listitem_download", mContext).start();
					}
				}
				// The parameter and the field isFromNotifcation hold the same value here, because
				// downloadOrRun passes the field in.
				DownloadManager.DLFromOrigin dlFromOrigin = DownloadManager
						.logicDlFromState(false, isFromBnrClick,
								mTabMode == 2,
								this.isFromNotifcation, false);
				// Any exception from enqueueing is caught and printed, so a failed download
				// request does not crash the click handler.
				downloadManager.addNewDownload(apkUrl, appName, apkPath,
						appPackageName, true, dlFromOrigin, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Entry point for a cell tap; the click listeners in getView call it before they decide
	 * whether to show the progress bar.
	 */
	final void downloadOrRun(boolean isInstall, String appPackageName,
			String appName, String apkUrl, String versionCode,
			String versionName, String imgUrl, NotificationAppConfigVO.marketPackage marketItem) {
		// This returns before sIsFromBnrClick is read, so a flag set for a dropped double tap
		// stays set for the following tap.
		if (IBoxManager.isFastDoubleClick()) {
			return;
		}
		
		// The flag is copied, then cleared at once, so later taps in this call chain see it as a
		// local value and the next tap starts from false.
		boolean isFromBnrClick = sIsFromBnrClick;
		sIsFromBnrClick = false;
		if (!isFromBnrClick) {
			// Tab 1 logs an apps page view and tab 2 a zenvivel page view. Banner clicks, and any
			// other mode value, log nothing here.
			switch (mTabMode) {
			case 1:
				new AnalysisMgr(appPackageName + "_" + mContext.getPackageName() + "_"
						+ (this.isFromNotifcation ? "notifcation_apps_item_pv" : "ibox_apps_item_pv"), mContext).start();
				break;
			case 2:
				new AnalysisMgr(appPackageName + "_" + mContext.getPackageName() + "_"
						+ (this.isFromNotifcation ? "notifcation_zenvivel_item_pv" : "ibox_zenvivel_item_pv"), mContext).start();
				break;
			default:
				break;
			}
		}

		// An installed app with a newer version on offer goes to the else branch, so it is updated
		// like an uninstalled app. Example: isInstall true and isNewUpdate true means download,
		// not launch.
		if (isInstall && !IUtils.isNewUpdate(mContext, appPackageName, versionCode)) {

			// Tapping the host app's own entry does nothing: it is neither launched nor logged.
			if (!appPackageName.equals(mContext.getPackageName())) {
				PackageUtils.startupApp(mContext, appPackageName);
				if (isFromNotifcation) {
					new AnalysisMgr(appPackageName + "_" + mContext.getPackageName()
							+ "_toolbox_from_notifcation_listitem_open", mContext).start();
				} else {
					new AnalysisMgr(appPackageName + "_" + mContext.getPackageName()
							+ "_toolbox_from_apps_listitem_open", mContext).start();
				}
			}
		} else {
			// Google Play builds never download APKs directly. They open the Play listing and send
			// a GET to apkUrl on a background thread through addDownCountTask.
			if (Constants.isGPVersion) {
				ChannelMgr.jump2GooglePlay(mContext, appPackageName);
				new addDownCountTask(apkUrl).execute();
			} else {
				downAPKByUrl(apkUrl, appName, versionName, imgUrl,
						appPackageName, versionCode, marketItem,
						this.isFromNotifcation, isFromBnrClick);
			}
		}
	}

	private void installAPK(String filePath, Context context) {
		DownloadManager.install(context, new File(filePath));
	}

	/**
	 * Resets the bar to 0 of 100 and hides the rating only when a network is available. Offline,
	 * only a toast is shown and the cell's views are left as they were. getView later replaces the
	 * max with the real file length once download info exists.
	 */
	final void showProcess(ProgressBar progressBar, View rateView) {
		if (NetworkUtils.isNetworkAvaialble(mContext)) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax(100);
			progressBar.setProgress(0);
			rateView.setVisibility(View.GONE);
		} else {
			Toast.makeText(
					mContext,
					mContext.getString(LayoutResIDUtils.getStringResIDByName(
							mContext, "ido_network_unusual")), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Any index other than 1 or 2 leaves mTabMode unchanged.
	 */
	public void changeTabAppsTitle(int tabIndex) {
		switch (tabIndex) {
		case 1:
			this.mTabMode = 1;

			break;
		case 2:
			this.mTabMode = 2;

			break;
		}
	}


	@Override
	public int getCount() {
		// mList can be null after setmList(null); that case is treated as an empty list.
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Resolved lazily by resource name and cached. Because 0 marks the value as unresolved,
	 * setting it to 0 triggers a new lookup.
	 */
	public int getDefaultImgResId() {
		if (defaultImgResId == 0) {
			defaultImgResId = LayoutResIDUtils.getDrawableResIDByName(mContext,
					"default_small_app_icon");
		}
		return defaultImgResId;
	}

	@Override
	public Object getItem(int position) {
		// getView reads rows straight from mList by position, so no item object or id is exposed
		// here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// View-holder pattern: the first call inflates the row and resolves every child view by
		// resource name. The Holder is stored as the view's tag, so recycled rows skip the
		// lookups.
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(LayoutResIDUtils
					.getLayoutResIDByName(mContext, "ido_app_list_item"), null);
			holder.layout_1 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"layout_1"));
			holder.nameTxt_1 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"name_1"));
			holder.imageView_1 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"imageview_1"));
			holder.rate_1 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"rating_1"));
			holder.install_1_btn = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"install_1_btn"));
			holder.newLogo_1 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"new_logo_txt_1"));
			holder.progress_1 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"progress_1"));
			holder.download_success_1 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"download_success_txt_1"));
			holder.hot_1 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"hot_1"));

			holder.layout_2 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"layout_2"));
			holder.nameTxt_2 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"name_2"));
			holder.imageView_2 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"imageview_2"));
			holder.rate_2 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"rating_2"));
			holder.install_2_btn = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"install_2_btn"));
			holder.newLogo_2 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"new_logo_txt_2"));
			holder.progress_2 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"progress_2"));
			holder.download_success_2 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"download_success_txt_2"));
			holder.hot_2 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"hot_2"));

			holder.layout_3 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"layout_3"));
			holder.nameTxt_3 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"name_3"));
			holder.imageView_3 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"imageview_3"));
			holder.rate_3 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"rating_3"));
			holder.install_3_btn = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"install_3_btn"));
			holder.newLogo_3 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"new_logo_txt_3"));
			holder.progress_3 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"progress_3"));
			holder.download_success_3 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"download_success_txt_3"));
			holder.hot_3 = convertView
					.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
							"hot_3"));
			// Applied here, inside the inflation branch only, so a later setItemBg or
			// setItemFontColor affects only rows inflated afterwards.
			if (this.itemBg != -1) {
				holder.layout_1.setBackgroundResource(this.itemBg);
				holder.layout_2.setBackgroundResource(this.itemBg);
				holder.layout_3.setBackgroundResource(this.itemBg);
			}

			if (this.itemFontColor != -1) {
				holder.nameTxt_1.setTextColor(this.itemFontColor);
				holder.nameTxt_2.setTextColor(this.itemFontColor);
				holder.nameTxt_3.setTextColor(this.itemFontColor);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Recomputed on every bind with integer division. Example: SCREEN_WIDTH 1080 gives (1080 -
		// 32) / 3 = 349 px for each cell.
		holder.layout_1.getLayoutParams().width = (Constants.SCREEN_WIDTH - 32) / 3;
		holder.layout_2.getLayoutParams().width = (Constants.SCREEN_WIDTH - 32) / 3;
		holder.layout_3.getLayoutParams().width = (Constants.SCREEN_WIDTH - 32) / 3;
		// When data is null nothing is bound and no listeners are set; the row returns with
		// whatever its views already show. When data is non-null it must have at least one
		// element, because cell 1 is read without a size check.
		if (mList.get(position).data != null) {
			holder.layout_1.setVisibility(View.VISIBLE);
			mUilImageLoader.displayImage(mList.get(position).data.get(0).icon,
					holder.imageView_1, options);

			// 推荐下载标记
			if (mList.get(position).data.get(0).extInfo3 != null
					&& mList.get(position).data.get(0).extInfo3.downloadRecommend == 1) {
				holder.hot_1.setVisibility(View.VISIBLE);
			} else {
				holder.hot_1.setVisibility(View.GONE);
			}

			holder.nameTxt_1.setText(mList.get(position).data.get(0).name);
			// The rate is halved before it is shown; for example, a rate of 9 shows 4.5 stars.
			holder.rate_1.setRating(mList.get(position).data.get(0).rate / 2f);
			// 新
			holder.newLogo_1.setVisibility(mList.get(position).data.get(0).isUpdate ? View.VISIBLE
					: View.GONE);

			// Download state is looked up by the app's display name. If a download exists, the
			// rating is hidden: an unfinished download shows progress against the file length, and
			// a finished one shows the success text. If no download exists, the rating is shown
			// and both download views are hidden.
			try {
				// 写入商城中下载进度
				if (mList != null && mList.get(position) != null
						&& mList.get(position).data != null
						&& mList.get(position).data.size() > 0) {
					holder.downloadinfo_1 = downloadManager
							.getDownloadInfoByName(mList.get(position).data.get(
									0).name);
					if (holder.downloadinfo_1 != null) {
						holder.rate_1.setVisibility(View.GONE);
						if (holder.downloadinfo_1.getState() != HttpHandler.State.SUCCESS) {
							holder.progress_1.setVisibility(View.VISIBLE);
							holder.progress_1.setMax((int) holder.downloadinfo_1
									.getFileLength());
							holder.progress_1.setProgress((int) holder.downloadinfo_1
									.getProgress());
							holder.download_success_1.setVisibility(View.GONE);

						} else {
							if (holder.downloadinfo_1.getState() != HttpHandler.State.SUCCESS) {
								System.out.println("===:"
										+ holder.downloadinfo_1.getState());
							}
							holder.download_success_1
									.setVisibility(View.VISIBLE);
							holder.progress_1.setVisibility(View.GONE);
						}
					} else {
						holder.rate_1.setVisibility(View.VISIBLE);
						holder.progress_1.setVisibility(View.GONE);
						holder.download_success_1.setVisibility(View.GONE);
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Same lookup for the second cell; it runs only when the row has at least two apps.
			try {
				// 写入商城中下载进度
				if (mList != null && mList.get(position) != null
						&& mList.get(position).data != null
						&& mList.get(position).data.size() > 1) {
					holder.downloadinfo_2 = downloadManager
							.getDownloadInfoByName(mList.get(position).data.get(
									1).name);
					if (holder.downloadinfo_2 != null) {
						holder.rate_2.setVisibility(View.GONE);
						if (holder.downloadinfo_2.getState() != HttpHandler.State.SUCCESS) {
							holder.progress_2.setVisibility(View.VISIBLE);
							holder.progress_2.setMax((int) holder.downloadinfo_2
									.getFileLength());
							holder.progress_2.setProgress((int) holder.downloadinfo_2
									.getProgress());
							holder.download_success_2.setVisibility(View.GONE);
						} else {
							holder.download_success_2
									.setVisibility(View.VISIBLE);
							holder.progress_2.setVisibility(View.GONE);
						}
					} else {
						holder.rate_2.setVisibility(View.VISIBLE);
						holder.progress_2.setVisibility(View.GONE);
						holder.download_success_2.setVisibility(View.GONE);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Same lookup for the third cell; it runs only when the row has at least three apps.
			try {
				// 写入商城中下载进度
				if (mList != null && mList.get(position) != null
						&& mList.get(position).data != null
						&& mList.get(position).data.size() > 2) {
					holder.downloadinfo_3 = downloadManager
							.getDownloadInfoByName(mList.get(position).data.get(
									2).name);
					if (holder.downloadinfo_3 != null) {
						holder.rate_3.setVisibility(View.GONE);
						if (holder.downloadinfo_3.getState() != HttpHandler.State.SUCCESS) {
							holder.progress_3.setVisibility(View.VISIBLE);
							holder.progress_3.setMax((int) holder.downloadinfo_3
									.getFileLength());
							holder.progress_3.setProgress((int) holder.downloadinfo_3
									.getProgress());
							holder.download_success_3.setVisibility(View.GONE);
						} else {
							holder.download_success_3
									.setVisibility(View.VISIBLE);
							holder.progress_3.setVisibility(View.GONE);
						}
					} else {
						holder.rate_3.setVisibility(View.VISIBLE);
						holder.progress_3.setVisibility(View.GONE);
						holder.download_success_3.setVisibility(View.GONE);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The listeners are re-created on every bind, so the captured position and holder
			// always match the row the recycled view now shows.
			holder.layout_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					downloadOrRun(mList.get(position).data.get(0).isInstall,
							mList.get(position).data.get(0).packageName,
							mList.get(position).data.get(0).name,
							mList.get(position).data.get(0).downloadUrl,
							mList.get(position).data.get(0).versionCode,
							mList.get(position).data.get(0).updateDate,
							mList.get(position).data.get(0).icon,
							mList.get(position).data.get(0).extInfo3 != null ? mList
									.get(position).data.get(0).extInfo3.marketPackage
									: null);
					// Only for an uninstalled app on a non-Play build, after downloadOrRun has
					// run: no progress bar appears if the success text is visible or the app has
					// market info; otherwise the progress bar replaces the rating.
					if (!mList.get(position).data.get(0).isInstall
							&& !Constants.isGPVersion) {
						if (holder.download_success_1.isShown()) {
							return;
						}
						if (checkJump2Market(mList.get(position).data.get(0).extInfo3)) {
							return;
						}
						showProcess(holder.progress_1, holder.rate_1);
					}
				}
			});
			// Second cell; same flow as the first, reading index 1 of the row's data.
			holder.layout_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					downloadOrRun(mList.get(position).data.get(1).isInstall,
							mList.get(position).data.get(1).packageName,
							mList.get(position).data.get(1).name,
							mList.get(position).data.get(1).downloadUrl,
							mList.get(position).data.get(1).versionCode,
							mList.get(position).data.get(1).updateDate,
							mList.get(position).data.get(1).icon,
							mList.get(position).data.get(1).extInfo3 != null ? mList
									.get(position).data.get(1).extInfo3.marketPackage
									: null);
					if (!mList.get(position).data.get(1).isInstall
							&& !Constants.isGPVersion) {
						if (holder.download_success_2.isShown()) {
							return;
						}
						if (checkJump2Market(mList.get(position).data.get(1).extInfo3)) {
							return;
						}
						showProcess(holder.progress_2, holder.rate_2);
					}
				}
			});
			// Third cell; same flow as the first, reading index 2 of the row's data.
			holder.layout_3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					downloadOrRun(mList.get(position).data.get(2).isInstall,
							mList.get(position).data.get(2).packageName,
							mList.get(position).data.get(2).name,
							mList.get(position).data.get(2).downloadUrl,
							mList.get(position).data.get(2).versionCode,
							mList.get(position).data.get(2).updateDate,
							mList.get(position).data.get(2).icon,
							mList.get(position).data.get(2).extInfo3 != null ? mList
									.get(position).data.get(2).extInfo3.marketPackage
									: null);
					if (!mList.get(position).data.get(2).isInstall
							&& !Constants.isGPVersion) {
						if (holder.download_success_3.isShown()) {
							return;
						}

						if (checkJump2Market(mList.get(position).data.get(2).extInfo3)) {
							return;
						}
						showProcess(holder.progress_3, holder.rate_3);
					}
				}
			});
			// A row of three binds cells 2 and 3. A row of two binds cell 2 and hides cell 3. Any
			// other size, such as one, hides cells 2 and 3.
			if (mList.get(position).data.size() == 3) {
				holder.layout_2.setVisibility(View.VISIBLE);
				holder.layout_3.setVisibility(View.VISIBLE);
				mUilImageLoader.displayImage(mList.get(position).data.get(
						1).icon,
						holder.imageView_2, options);

				// 推荐下载标记
				if (mList.get(position).data.get(1).extInfo3 != null
						&& mList.get(position).data.get(1).extInfo3.downloadRecommend == 1) {
					holder.hot_2.setVisibility(View.VISIBLE);
				} else {
					holder.hot_2.setVisibility(View.GONE);
				}

				holder.nameTxt_2.setText(mList.get(position).data.get(
						1).name);
				holder.rate_2.setRating(mList.get(position).data
						.get(1).rate / 2f);
				// 新
				holder.newLogo_2.setVisibility(mList.get(position).data.get(
						1).isUpdate ? View.VISIBLE : View.GONE);

				mUilImageLoader.displayImage(mList.get(position).data.get(
						2).icon,
						holder.imageView_3, options);

				// 推荐下载标记
				if (mList.get(position).data.get(2).extInfo3 != null
						&& mList.get(position).data.get(2).extInfo3.downloadRecommend == 1) {
					holder.hot_3.setVisibility(View.VISIBLE);
				} else {
					holder.hot_3.setVisibility(View.GONE);
				}

				holder.nameTxt_3.setText(mList.get(position).data.get(
						2).name);
				holder.rate_3.setRating(mList.get(position).data
						.get(2).rate / 2f);
				// 新
				holder.newLogo_3.setVisibility(mList.get(position).data.get(
						2).isUpdate ? View.VISIBLE : View.GONE);
			} else if (mList.get(position).data.size() == 2) {
				holder.layout_1.setVisibility(View.VISIBLE);
				holder.layout_2.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the empty slot's space, so the cells that
				// remain stay at one third of the width and in the same columns as full rows.
				holder.layout_3.setVisibility(View.INVISIBLE);
				mUilImageLoader.displayImage(mList.get(position).data.get(0).icon,
						holder.imageView_1, options);

				// 推荐下载标记
				if (mList.get(position).data.get(0).extInfo3 != null
						&& mList.get(position).data.get(0).extInfo3.downloadRecommend == 1) {
					holder.hot_1.setVisibility(View.VISIBLE);
				} else {
					holder.hot_1.setVisibility(View.GONE);
				}

				holder.nameTxt_1.setText(mList.get(position).data.get(0).name);
				holder.rate_2.setRating(mList.get(position).data.get(1).rate / 2f);

				mUilImageLoader.displayImage(mList.get(position).data.get(1).icon,
						holder.imageView_2, options);

				// 推荐下载标记
				if (mList.get(position).data.get(1).extInfo3 != null
						&& mList.get(position).data.get(1).extInfo3.downloadRecommend == 1) {
					holder.hot_2.setVisibility(View.VISIBLE);
				} else {
					holder.hot_2.setVisibility(View.GONE);
				}

				holder.nameTxt_2.setText(mList.get(position).data.get(1).name);
				holder.rate_2.setRating(mList.get(position).data.get(1).rate / 2f);
				// 新
				holder.newLogo_2.setVisibility(mList.get(position).data.get(1).isUpdate ? View.VISIBLE
						: View.GONE);
			} else {
				// Rows with one app, or with more than three, show only the first cell.
				holder.layout_2.setVisibility(View.INVISIBLE);
				holder.layout_3.setVisibility(View.INVISIBLE);
			}

			// This block has no size checks: in a row with fewer than three apps, reading a
			// missing index throws. The empty catch then ends the block, leaving later cells'
			// buttons as they were.
			try {
				// 安装按钮状态
				if (mList.get(position).data.get(0) != null
						&& mList.get(position).data.get(0).isInstall) {
					holder.install_1_btn
							.setBackgroundResource(LayoutResIDUtils
									.getDrawableResIDByName(mContext,
											"ido_btn_installed"));
					holder.install_1_btn
							.setText(mList.get(position).data.get(
									0).isUpdate ? mContext.getString(LayoutResIDUtils
									.getStringResIDByName(mContext, "ido_update"))
									: mContext.getString(LayoutResIDUtils
											.getStringResIDByName(mContext, "ido_open")));
				} else {
					holder.install_1_btn.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"ido_btn_install"));
					// The file-name check confirms that the holder's cached download info belongs
					// to this app before the re-download label is shown for a waiting download.
					if (holder.downloadinfo_1 != null
							&& mList
									.get(position)
									.data
									.get(0)
									.name
									.equals(holder.downloadinfo_1
											.getFileName())
							&& holder.downloadinfo_1.getState() == HttpHandler.State.WAITING) {
						holder.install_1_btn
								.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext,
										"ido_re_download")));
					} else {
						// This setText overload takes a string resource id and resolves the text
						// itself.
						holder.install_1_btn.setText(LayoutResIDUtils.getStringResIDByName(
								mContext, "ido_install"));
					}
				}
				if (mList.get(position).data.get(1) != null
						&& mList.get(position).data.get(1).isInstall) {
					holder.install_2_btn
							.setBackgroundResource(LayoutResIDUtils
									.getDrawableResIDByName(mContext,
											"ido_btn_installed"));
					holder.install_2_btn
							.setText(mList.get(position).data.get(
									1).isUpdate ? mContext.getString(LayoutResIDUtils
									.getStringResIDByName(mContext, "ido_update"))
									: mContext.getString(LayoutResIDUtils
											.getStringResIDByName(mContext, "ido_open")));
				} else {
					holder.install_2_btn.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"ido_btn_install"));
					if (holder.downloadinfo_2 != null
							&& mList
									.get(position)
									.data
									.get(1)
									.name
									.equals(holder.downloadinfo_2
											.getFileName())
							&& holder.downloadinfo_2.getState() == HttpHandler.State.WAITING) {
						holder.install_2_btn
								.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext,
										"ido_re_download")));
					} else {
						holder.install_2_btn.setText(LayoutResIDUtils.getStringResIDByName(
								mContext, "ido_install"));
					}
				}
				if (mList.get(position).data.get(2) != null
						&& mList.get(position).data.get(2).isInstall) {
					holder.install_3_btn
							.setBackgroundResource(LayoutResIDUtils
									.getDrawableResIDByName(mContext,
											"ido_btn_installed"));
					holder.install_3_btn
							.setText(mList.get(position).data.get(
									2).isUpdate ? mContext.getString(LayoutResIDUtils
									.getStringResIDByName(mContext, "ido_update"))
									: mContext.getString(LayoutResIDUtils.
											getStringResIDByName(mContext, "ido_open")));
				} else {
					holder.install_3_btn.setBackgroundResource(LayoutResIDUtils
							.getDrawableResIDByName(mContext,
									"ido_btn_install"));
					if (holder.downloadinfo_3 != null
							&& mList
									.get(position)
									.data
									.get(2)
									.name
									.equals(holder.downloadinfo_3
											.getFileName())
							&& holder.downloadinfo_3.getState() == HttpHandler.State.WAITING) {
						holder.install_3_btn
								.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext,
										"ido_re_download")));
					} else {
						holder.install_3_btn.setText(LayoutResIDUtils.getStringResIDByName(
								mContext, "ido_install"));
					}
				}
			} catch (Exception ex) {
			}
		}

		return convertView;
	}

	/**
	 * Each download callback only calls notifyDataSetChanged, so the list re-runs getView, which
	 * reads fresh state from the DownloadManager.
	 */
	private class DownloadRequestCallBack extends
			RequestCallBack<File> {

		private void refreshListItem() {
			BoxAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshListItem();
		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			refreshListItem();
		}

	}

	public void setDefaultImgResId(int defaultImgResId) {
		this.defaultImgResId = defaultImgResId;
	}

	public void setErrorImgResId(int errorImgResId) {
		this.errorImgResId = errorImgResId;
	}

	/**
	 * The feedback slot's ad is whatever the activity handed in as the feedback click listener.
	 */
	public void showFbAdv() {
		// The listener receives a null view, so it must not rely on its argument.
		if (fbClickListener != null) {
			fbClickListener.onClick(null);
		}
	}

	public void setFbClickListener(View.OnClickListener fbClickListener) {
		this.fbClickListener = fbClickListener;
	}

	public void setFbTouchListener(View.OnTouchListener fbTouchListener) {
		this.fbTouchListener = fbTouchListener;
	}

	public void setFeedbackTextColor(int feedbackTextColor) {
		this.feedbackTextColor = feedbackTextColor;
	}

	/**
	 * Changes the analytics tags used by downloadOrRun and downAPKByUrl, and the origin passed to
	 * logicDlFromState.
	 */
	public void setFromNotifcation(boolean isFromNotifcation) {
		this.isFromNotifcation = isFromNotifcation;
	}

	public void setItemBg(int itemBg) {
		this.itemBg = itemBg;
	}

	public void setItemFontColor(int itemFontColor) {
		this.itemFontColor = itemFontColor;
	}

	public void setmCallback(ChangeTabCallBack mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * Replaces the list reference without refreshing; notifyDataSetChanged is needed to redraw
	 * with the new rows.
	 */
	public void setmList(ArrayList<ToolBoxListVO> mList) {
		this.mList = mList;
	}

	public void setMustAppTitleName(String mustAppTitleName) {
		this.mustAppTitleName = mustAppTitleName;
	}

	public void setTabTextShader(Shader shader) {
		this.mTabTextShader = shader;
	}

	public void setTabTitleTextNormalColor(int tabTitleTextColor) {
		this.tabTitleTextNormalColor = tabTitleTextColor;
	}

	public void setTabTitleTextPressedColor(int tabTitleTextPressedColor) {
		this.tabTitleTextPressedColor = tabTitleTextPressedColor;
	}

	public static interface ChangeTabCallBack {
		public void changeMustInstallList();

		public void changeAppsList();
	}

	/**
	 * Per-row cache of the views for the three cells, where suffixes 1 to 3 give the cell index.
	 * It also keeps the DownloadInfo last looked up for each cell, which the install-button labels
	 * read.
	 */
	static public class Holder {
		private TextView nameTxt_1;
		private TextView nameTxt_2;
		private TextView nameTxt_3;

		private ImageView hot_1;
		private ImageView hot_2;
		private ImageView hot_3;
		RatingBar rate_1;
		private TextView newLogo_1;
		RatingBar rate_2;
		private TextView newLogo_2;
		RatingBar rate_3;
		private TextView newLogo_3;
		ProgressBar progress_1;
		TextView download_success_1;
		ProgressBar progress_2;
		TextView download_success_2;
		ProgressBar progress_3;
		TextView download_success_3;
		private DownloadInfo downloadinfo_1;
		private DownloadInfo downloadinfo_2;
		private DownloadInfo downloadinfo_3;
		private Button install_1_btn;
		private Button install_2_btn;
		private Button install_3_btn;
		private ImageView imageView_1;
		private ImageView imageView_2;
		private ImageView imageView_3;
		public LinearLayout layout_1;
		public LinearLayout layout_2;
		public LinearLayout layout_3;
	}

	/**
	 * Sends a single GET to the given URL off the main thread. The result is ignored and any
	 * exception is printed.
	 */
	class addDownCountTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Starts empty and is replaced by the constructor argument before execute() runs.
		 */
		String downloadUrl = "";

		public addDownCountTask(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		@Override
		protected Void doInBackground(Void... args) {
			try {
				// Runs on the AsyncTask worker thread, so the network call does not block the UI
				// thread.
				HttpUtils.commonGet(mContext, this.downloadUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
