/*
 * A LinearLayout that inflates a layout found by resource name and keeps references to its parts:
 * tab bar, list, list container, info panel, title, retry button, logo area and progress bar.
 * While building, it reads the host app's label, icon and version name, then shows either the list
 * or the info panel, depending on ChannelMgr.isBoxCloseByMtk. Other code reaches the inner views
 * and stored style values through the getters. The setters only store values and do not change any
 * view here.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.StringUtil;

public class IBoxView extends LinearLayout {

    private LinearLayout mTabLayout;
    private RelativeLayout mIListLayout, mBoxLayout;
    private LinearLayout mLogoLayout;
    private ProgressBar mBoxPro;
    private Context mContext;
    private LayoutInflater mInflater;
    private Button mRetryBtn;
    private ListView mIListView;
    private int mBoxBg;
    private int mLogoImg;

    /**
     * Starts at -1 and is only stored and returned here. The same holds for listItemFontColor.
     */
    private int listItemBg = -1;
    private int listItemFontColor = -1;

    private String appName;
    private String aboutName;
    private String aboutInfo;
    private View.OnClickListener feedbackOnClickListener;
    private int tabTitleTextNormalColor;
    private boolean isShowTabLayout = true;
    private int tabTitleTextPressedColor;

    /**
     * Starts at 0 until setDefaultImgResId is called. errorImgResId below works the same way.
     */
    private int defaultImgResId = 0;

    private int errorImgResId = 0;
    private ApplicationInfo info;
    /**
     * Default colors are parsed once per instance when it is built. This field gets #626262, and
     * the two text colors get #aaaaaa and #a5a5a5.
     */
    private int aboutItemBg = Color.parseColor("#626262");
    private PackageManager manager;
    private float infoTextSize = 16f;
    private int aboutItemTextColor = Color.parseColor("#aaaaaa");
    private float appNameTextSize = 23f;
    private int appNameTextColor = Color.parseColor("#a5a5a5");
    private int feedbackTextColor;
    private TextView mBoxTitleTxt;
    private LinearLayout mMorelayout;

    /**
     * mInflater and mContext must be set before initView, because initView uses both. The same
     * order holds in the two-argument constructor.
     */
    public IBoxView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initView();
    }

    public IBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initView();
    }

    /**
     * This must run after initView has found mIListLayout, mMorelayout and mBoxTitleTxt. If
     * ChannelMgr reports the box as closed, the list is hidden, the info panel is shown and the
     * title uses "ido_about". Otherwise the list is shown, the panel is hidden and the title uses
     * "ido_bottom_toolbox".
     */
    private void initStatusCloseForMarket() {
        if(ChannelMgr.isBoxCloseByMtk(mContext)){
            mIListLayout.setVisibility(View.GONE);
            mMorelayout.setVisibility(View.VISIBLE);
            // The lookup returns a string resource ID, so this calls the setText(int) overload.
            mBoxTitleTxt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about"));
        }else{
            mIListLayout.setVisibility(View.VISIBLE);
            mMorelayout.setVisibility(View.GONE);
            mBoxTitleTxt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_bottom_toolbox"));
        }
    }

    private void initView() {
        // The tree is inflated with no parent. Because of this, the layout_ attributes on its root
        // are not applied, and the tree joins this view only through addView at the end.
        View v = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(getContext(), "ido_toolbox_list"), null);
        mTabLayout = (LinearLayout) v.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
                "tab_layout"));
        mIListView = (ListView) v.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(),
                "listview"));
        mIListLayout = (RelativeLayout) v.findViewById(LayoutResIDUtils.getIdResIDByName(
                getContext(), "toolbox_layout_list"));
        mBoxLayout = (RelativeLayout) v.findViewById(LayoutResIDUtils.getIdResIDByName(
                getContext(), "toolbox_layout"));

        mMorelayout = (LinearLayout) v.findViewById(LayoutResIDUtils.getIdResIDByName(
                mContext, "ido_toolbox_info"));
        mBoxTitleTxt = (TextView) v.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "toolbox_title"));

        mRetryBtn = (Button) v.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(),
                "retry_btn"));
        // Nothing has assigned mBoxBg yet, so this passes 0. setBackgroundResource(0) leaves the
        // layout without a background.
        mBoxLayout.setBackgroundResource(mBoxBg);
        mLogoLayout = (LinearLayout) v.findViewById(LayoutResIDUtils.getIdResIDByName(
                getContext(),
                "zenvivel_logo_layout"));
        mBoxPro = (ProgressBar) v.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(),
                "toolbox_progress"));

        // 初始化app name,版本信息,icon
        manager = mContext.getPackageManager();
        info = mContext.getApplicationInfo();
        appName = manager.getApplicationLabel(info).toString();
        // This is the app's icon resource ID, or 0 if the app has none.
        mLogoImg = info.icon;
        try {
            // If the package lookup throws NameNotFoundException, aboutInfo stays null and
            // getAboutInfo tries again later.
            aboutInfo = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //初始化应用市场关闭效果
        initStatusCloseForMarket();

        // The tree is attached only after the list or info panel has been chosen.
        addView(v);
    }

    /**
     * The version name is looked up again only when the cached value is null or empty. If that
     * lookup also fails, the result can still be null.
     */
    public String getAboutInfo() {
        if (StringUtil.isEmpty(aboutInfo)) {
            try {
                aboutInfo = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return aboutInfo;
    }

    public int getAboutItemBg() {
        return aboutItemBg;
    }

    public int getAboutItemTextColor() {
        return aboutItemTextColor;
    }

    public String getAboutName() {
        return aboutName;
    }

    public String getAppName() {
        // The label is read again from the ApplicationInfo cached in initView, so this also relies
        // on initView having set manager and info.
        if (StringUtil.isEmpty(appName)) {
            appName = manager.getApplicationLabel(info).toString();
        }
        return appName;
    }

    public int getAppNameTextColor() {
        return appNameTextColor;
    }

    public float getAppNameTextSize() {
        return appNameTextSize;
    }

    public int getBoxBg() {
        return mBoxBg;
    }

    public RelativeLayout getBoxLayout() {
        return mBoxLayout;
    }

    public ProgressBar getBoxPro() {
        return mBoxPro;
    }

    public int getDefaultImgResId() {
        return defaultImgResId;
    }

    public int getErrorImgResId() {
        return errorImgResId;
    }

    public View.OnClickListener getFeedbackOnClickListener() {
        return feedbackOnClickListener;
    }

    public int getFeedbackTextColor() {
        return feedbackTextColor;
    }

    public RelativeLayout getIListLayout() {
        return mIListLayout;
    }

    public ListView getIListView() {
        return mIListView;
    }

    public float getInfoTextSize() {
        return infoTextSize;
    }

    public boolean getIsShowTabLayout() {
        return isShowTabLayout;
    }

    public int getListItemBg() {
        return listItemBg;
    }

    public int getListItemFontColor() {
        return listItemFontColor;
    }

    public int getLogoImg() {
        return mLogoImg;
    }

    public LinearLayout getLogoLayout() {
        return mLogoLayout;
    }

    public LinearLayout getTabLayout() {
        return mTabLayout;
    }

    public int getTabTitleTextNormalColor() {
        return tabTitleTextNormalColor;
    }

    public int getTabTitleTextPressedColor() {
        return tabTitleTextPressedColor;
    }

    /**
     * Gives callers the retry button from the inflated layout. They can attach their own click
     * handling to it.
     */
    public Button getmRetryBtn() {
        return mRetryBtn;
    }

    public void setAboutItemBg(int aboutItemBg) {
        this.aboutItemBg = aboutItemBg;
    }

    public void setAboutItemTextColor(int aboutItemTextColor) {
        this.aboutItemTextColor = aboutItemTextColor;
    }

    public void setAboutName(String aboutName) {
        this.aboutName = aboutName;
    }

    public void setAppNameTextColor(int appNameTextColor) {
        this.appNameTextColor = appNameTextColor;
    }

    public void setAppNameTextSize(float appNameTextSize) {
        this.appNameTextSize = appNameTextSize;
    }

    public void setDefaultImgResId(int defaultImgResId) {
        this.defaultImgResId = defaultImgResId;
    }

    public void setErrorImgResId(int errorImgResId) {
        this.errorImgResId = errorImgResId;
    }

    public void setFeedbackOnClickListener(View.OnClickListener feedbackOnClickListener) {
        this.feedbackOnClickListener = feedbackOnClickListener;
    }

    public void setFeedbackTextColor(int feedbackTextColor) {
        this.feedbackTextColor = feedbackTextColor;
    }

    public void setInfoTextSize(float infoTextSize) {
        this.infoTextSize = infoTextSize;
    }

    /**
     * Only stores the flag, which starts as true. mTabLayout's visibility is not changed here.
     */
    public void setIsShowTabLayout(boolean isShowTabLayout) {
        this.isShowTabLayout = isShowTabLayout;
    }

    public void setListItemBg(int listItemBg) {
        this.listItemBg = listItemBg;
    }

    public void setListItemFontColor(int listItemFontColor) {
        this.listItemFontColor = listItemFontColor;
    }

    public void setTabTitleTextNormalColor(int tabTitleTextNormalColor) {
        this.tabTitleTextNormalColor = tabTitleTextNormalColor;
    }

    public void setTabTitleTextPressedColor(int tabTitleTextPressedColor) {
        this.tabTitleTextPressedColor = tabTitleTextPressedColor;
    }

}
