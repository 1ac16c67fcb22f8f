/*
 * Hosts the app's three tabs (camera, LED flashlight, and toolbox or about) in one fragment
 * container, along with a storage-location dialog, a periodic praise prompt and full-screen ads.
 * Tab clicks go through onIndicateChanged, which restyles the bottom bar, and then
 * onFragmentChange, which swaps the fragment and uses mCurPage to skip reloading the tab already
 * shown. The storage dialog reads and writes the picture path in CameraSharedPerence through
 * SDCardMgr. A CAMERA_PERMISSION broadcast and the camera fragment's orientation callback feed
 * back into the same tab and bar state. isActivityShow, set in onResume and cleared in onPause,
 * decides whether a loaded ad is shown.
 */
package com.zenvivel.nightcamera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import api.fullvideo.FullVideo_API_TT;

import com.zenvivel.dtcommon.privacy.PraiseDialog;
import com.zenvivel.dtcommon.utils.ChannelMgr;
import com.zenvivel.nightcamera.analytic.AnalyticHelper;
import com.zenvivel.nightcamera.camera.CameraFragment;
import com.zenvivel.nightcamera.camera.storage.SDCardMgr;
import com.zenvivel.nightcamera.led.LEDFragment;
import com.zenvivel.nightcamera.sharedpreference.CameraSharedPerence;
import com.zenvivel.nightcamera.toolbox.ToolBoxFragment;
import com.zenvivel.nightcamera.utils.GlobalConfig;
import com.zenvivel.nightcamera.utils.Utils;
import com.zenvivel.toutiaolibrary.TT_FullVideo;
import com.zenvivel.umlibrary.UMPostUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * -1 means no fragment is shown yet, so the first onFragmentChange call always commits; after
     * that it holds the FRAGMENT_ value last committed, and CameraUpdateReceiver overwrites it to
     * force a rebuild.
     */
    private int mCurPage = -1;
    /**
     * 相机指示标
     */
    private RelativeLayout mIndicateCamRy;
    /**
     * 闪光灯指示标
     */
    private RelativeLayout mIndicateFlashRy;
    /**
     * 工具箱指示标
     */
    private RelativeLayout mIndicateToolBoxRy;
    /**
     * 底部指示区域铺底
     */
    private RelativeLayout mIndicateContainerRy;
    /**
     * 顶部指示底线
     */
    private View mIndicateBottomLine;
    /**
     * 相机指示标图片
     */
    private ImageView mIndicateCamImg;
    /**
     * 相机指示线
     */
    private ImageView mIndicateCamLine;
    /**
     * 闪光灯指示标图片
     */
    private ImageView mIndicateFlashImg;
    /**
     * 闪光灯指示线
     */
    private ImageView mIndicateFlashLine;
    /**
     * 工具箱指示标图片
     */
    private ImageView mIndicateToolBoxImg;
    /**
     * 工具箱指示线
     */
    private ImageView mIndicateToolBoxLine;
    /**
     * 存储位置选择按钮
     */
    private ImageView mStorageImg;
    /**
     * Storage choice panel; setDialogVisibility always shows and hides it together with
     * mDialgoCancleView and saves the choice when it closes.
     */
    private LinearLayout mStorageDialogLy;

    private RadioGroup mStorageGroup;
    private RadioButton mDeviceStorageBtn;//手机存储
    private RadioButton mSDStorageBtn;//SD卡存储
    private View mDialgoCancleView;//点击空白区域取消dialog

    /**
     * Set in onCreate before any click can open the dialog; it scans storage and supplies the
     * device and SD card paths.
     */
    private SDCardMgr mSdCardMgr;

    private RelativeLayout mADVLayout;//开屏广告载体

    /**
     * Each value equals the INDICATE_ value of the same tab, and onClick always passes the two
     * together.
     */
    private static final int FRAGMENT_CAMEAR=0;
    private static final int FRAGMENT_FLASH=1;
    private static final int FRAGMENT_TOOLBOX=2;

    /**
     * Values passed to onIndicateChanged to pick which tab icon and underline are highlighted.
     */
    private static final int INDICATE_CAMEAR=0;
    private static final int INDICATE_FLASH=1;
    private static final int INDICATE_TOOLBOX=2;

    CameraUpdateReceiver cameraUpdateReceiver;
    IntentFilter intentFilter;

    /**
     * Not assigned anywhere in this class; onIndicateChanged reads it for the third tab's icons
     * and onFragmentChange reads it for that tab's analytics event.
     */
    public static boolean isShowH5Box = false;  // 用来判断第三个底bar显示工具箱还是about  true的时候为工具箱

    /**
     * True between onResume and onPause; the full-screen ad callback shows a loaded video only
     * while it is true.
     */
    private boolean isActivityShow;

    private boolean isSplash = false;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        //注册SDCard状态变化监听广播
        mSdCardMgr = SDCardMgr.getInstance(this);
        // A failure to register is printed and swallowed, so onCreate carries on.
        try {
            mSdCardMgr.registSDCardReceiver(sdCardStateChangeCallBack);
        }catch (Exception e){
            e.printStackTrace();
        }

        //显示好评弹框
        //1、 用户使用一段时间后
        //2、 用户从未点击过好评弹框中“给个好评”按钮
        if (!GlobalConfig.getIsFirstPraise(this)) {
            //首次进入应用，记录状态
            GlobalConfig.setIsFirstPraise(this,true);
        } else {
            //如果用户没有关闭过好评弹框，且距离上次弹框已超过间隔时间则再次弹出
            if (GlobalConfig.getIsPraise(this) && GlobalConfig.isOverDay(this)) {
                // Shown only on a later launch, when prompts are still enabled and isOverDay
                // passes; the time is stored right after show(), so the next interval counts from
                // this prompt.
                new PraiseDialog(this, new PraiseDialog.PraiseBtnClickListener() {
                    @Override
                    public void onThumbUpClick() {
                        // Thumbs-up and complain both turn further prompts off.
                        GlobalConfig.setIsPraise(MainActivity.this, false);
                    }
                    @Override
                    public void onComplainClick() {
                        GlobalConfig.setIsPraise(MainActivity.this, false);
                    }
                    @Override
                    public void onCheckedClick(boolean isChecked) {
                        //不再提示选项，如果勾选则这个时候不再需要弹出好评弹框
                        if (isChecked) {
                            GlobalConfig.setIsPraise(MainActivity.this, false);
                        } else {
                            // Unchecking the box turns prompts back on, undoing an earlier check
                            // in the same dialog.
                            GlobalConfig.setIsPraise(MainActivity.this, true);
                        }
                    }

                    // Closing changes no flag, so the prompt can appear again once isOverDay
                    // passes.
                    @Override
                    public void onCloseClick() {

                    }
                }).show();
                //设置提示好评的时间
                GlobalConfig.setLongMillisPraise(this, System.currentTimeMillis());

            }
        }

        // 穿山甲全屏广告
        boolean firstOppoADV = CameraSharedPerence.getFirstADV(getApplicationContext());
        String channel = ChannelMgr.getUmengChannel(getApplicationContext());

        // On the honor and oppo channels, while the first-ADV flag is still set, an overlay must
        // be tapped first, and setOtherAdv waits for that tap instead of running at once.
        if ((channel.equals("honor") || channel.equals("oppo")) && firstOppoADV){
            mADVLayout.setVisibility(View.VISIBLE);
            mADVLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag makes later launches skip the overlay and call setOtherAdv
                    // directly.
                    CameraSharedPerence.setFirstADV(getApplicationContext(), false);
                    mADVLayout.setVisibility(View.GONE);
                    //开屏
                    Utils.initADV(getApplicationContext());

                    setOtherAdv();
                }
            });
        }else {
            setOtherAdv();
        }
    }

    private void initViews() {
        mADVLayout = findViewById(R.id.initadv_layout);
        mIndicateContainerRy = findViewById(R.id.indicate_container_ry);
        // Listeners are also set on the bar, the dialog panel and the SD button; onClick has no
        // case for these ids, so their clicks are consumed by those views and do nothing else.
        mIndicateContainerRy.setOnClickListener(this);
        mIndicateCamRy = findViewById(R.id.indicate_cam_ry);
        mIndicateCamImg = findViewById(R.id.indicate_cam_img);
        mIndicateCamLine = findViewById(R.id.indicate_cam_line);
        mIndicateCamRy.setOnClickListener(this);
        mIndicateFlashRy = findViewById(R.id.indicate_flash_ry);
        mIndicateFlashImg = findViewById(R.id.indicate_flash_img);
        mIndicateFlashLine = findViewById(R.id.indicate_flash_line);
        mIndicateFlashRy.setOnClickListener(this);
        mIndicateToolBoxRy = findViewById(R.id.indicate_toolbox_ry);
        mIndicateToolBoxImg = findViewById(R.id.indicate_toolbox_img);
        mIndicateToolBoxLine = findViewById(R.id.indicate_toolbox_line);
        mIndicateToolBoxRy.setOnClickListener(this);
        mStorageImg = findViewById(R.id.storage_place_chose_img);
        mStorageImg.setOnClickListener(this);
        mIndicateBottomLine = findViewById(R.id.indicate_bottom_line);
        mStorageDialogLy = findViewById(R.id.save_model_dialog);
        mStorageDialogLy.setOnClickListener(this);
        mDialgoCancleView = findViewById(R.id.dialog_cancle_view);
        mDialgoCancleView.setOnClickListener(this);
        mStorageGroup = findViewById(R.id.save_model_group);
        mDeviceStorageBtn = findViewById(R.id.device_storage);
        mSDStorageBtn = findViewById(R.id.sd_storage);
        mSDStorageBtn.setOnClickListener(this);

        // Shows the camera page first; onIndicateChanged is not called here, so the tab icons keep
        // their layout state.
        onFragmentChange(FRAGMENT_CAMEAR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancle_view:
                if(mStorageDialogLy.getVisibility() == View.VISIBLE){
                    // Tapping outside the panel closes it, which also saves the selected storage.
                    setDialogVisibility(View.GONE);
                }
                break;
            // The storage icon toggles the panel; each close saves the choice and each open
            // rescans storage.
            case R.id.storage_place_chose_img:
                if(mStorageDialogLy.getVisibility() == View.VISIBLE){
                    setDialogVisibility(View.GONE);
                }else{
                    setDialogVisibility(View.VISIBLE);
                }
                break;
            case R.id.indicate_cam_ry:
                // Each tab restyles the bar first and then swaps the fragment; selecting the
                // current tab again only restyles it, because onFragmentChange skips the swap.
                onIndicateChanged(INDICATE_CAMEAR);
                onFragmentChange(FRAGMENT_CAMEAR);
                break;
            case R.id.indicate_flash_ry:
                onIndicateChanged(INDICATE_FLASH);
                onFragmentChange(FRAGMENT_FLASH);
                break;
            case R.id.indicate_toolbox_ry:
                onIndicateChanged(INDICATE_TOOLBOX);
                onFragmentChange(FRAGMENT_TOOLBOX);
                break;
        }
    }

    /**
     * Only VISIBLE and GONE are handled; any other value just sets the two views' visibility.
     */
    private void setDialogVisibility(int visibility){
        mStorageDialogLy.setVisibility(visibility);
        mDialgoCancleView.setVisibility(visibility);
        if(View.VISIBLE == visibility){
            // Rescans each time the panel opens, before both checks below.
            mSdCardMgr.scanSDCard(this);
            String storagePath = CameraSharedPerence.getPicStoragePath(this);
            // Example: a saved path that is not on removable storage selects the device button and
            // is overwritten with the device path, so the stored value matches the shown choice.
            if(mSdCardMgr.isMoveableStorage(storagePath)){
                mSDStorageBtn.setChecked(true);
            }else{
                mDeviceStorageBtn.setChecked(true);
                CameraSharedPerence.setPicStoragePath(this,mSdCardMgr.getDeviceStoragePath());
            }
            // Without a removable card, the SD option is made unclickable and greyed out, so it
            // cannot be picked.
            if(!mSdCardMgr.isHasMoveableSdCard()){
                mSDStorageBtn.setClickable(false);
                mSDStorageBtn.setTextColor(getResources().getColor(R.color.unclickable_text_color));
            }else{
                mSDStorageBtn.setClickable(true);
                mSDStorageBtn.setTextColor(getResources().getColor(R.color.clickable_text_color));
            }
        }else if(View.GONE == visibility){
            // Closing writes the path of whichever button is checked; if neither is checked, the
            // stored path is left unchanged.
            if(mSDStorageBtn.isChecked()){
                CameraSharedPerence.setPicStoragePath(this,mSdCardMgr.getSdCardStoragePath());
            }else if(mDeviceStorageBtn.isChecked()){
                CameraSharedPerence.setPicStoragePath(this,mSdCardMgr.getDeviceStoragePath());
            }
        }
    }

    private void onFragmentChange(int position){
        // The transaction is committed only when the requested page differs from mCurPage.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position){
            case FRAGMENT_CAMEAR:
                if(mCurPage != FRAGMENT_CAMEAR) {
                    AnalyticHelper.capture(getInstance(),"change_to_camera");
                    CameraFragment cameraFragment = CameraFragment.newInstance(FRAGMENT_CAMEAR);
                    transaction.replace(R.id.main_view_fragment,cameraFragment);
                    transaction.commit();
                    // commit() only schedules the transaction, so setting the callback right after
                    // it still happens before the fragment's lifecycle runs.
                    cameraFragment.setActivityCallBack(mActivityCallBack);
                    // The camera page hides the top divider and uses its own bar shade; the other
                    // two pages show the divider.
                    mIndicateBottomLine.setVisibility(View.GONE);
                    mIndicateContainerRy.setBackgroundResource(R.color.indicate_cam_shadow_color);
                    mCurPage = FRAGMENT_CAMEAR;
                }
                break;
            case FRAGMENT_FLASH:
                if(mCurPage != FRAGMENT_FLASH) {
                    AnalyticHelper.capture(getInstance(),"change_to_led");
                    transaction.replace(R.id.main_view_fragment,LEDFragment.newInstance(FRAGMENT_FLASH));
                    transaction.commit();
                    mIndicateBottomLine.setVisibility(View.VISIBLE);
                    mIndicateContainerRy.setBackgroundResource(R.color.indicate_flash_shadow_color);
                    mCurPage = FRAGMENT_FLASH;
                }
                break;
            case FRAGMENT_TOOLBOX:
                if(mCurPage != FRAGMENT_TOOLBOX) {
                    // The analytics event tells the toolbox apart from the about page, which share
                    // this tab.
                    if (isShowH5Box) {
                        UMPostUtils.INSTANCE.onEvent(this,"newh5box_click");
                    } else {
                        UMPostUtils.INSTANCE.onEvent(this,"about_click");
                    }
                    transaction.replace(R.id.main_view_fragment,ToolBoxFragment.newInstance(FRAGMENT_TOOLBOX));
                    transaction.commit();
                    mIndicateBottomLine.setVisibility(View.VISIBLE);
                    mIndicateContainerRy.setBackgroundResource(R.color.indicate_toolbox_shadow_color);
                    mCurPage = FRAGMENT_TOOLBOX;

                }
                break;
        }
    }

    /**
     * Each case sets all three icons and underlines, so no state from the previous tab carries
     * over; the storage button is visible only on the camera tab.
     */
    private void onIndicateChanged(int position) {
        switch (position) {
            case INDICATE_CAMEAR:
                mIndicateCamImg.setBackgroundResource(R.drawable.cam_pressed);
                mIndicateCamLine.setVisibility(View.VISIBLE);
                mIndicateFlashImg.setBackgroundResource(R.drawable.flashlight_normal);
                mIndicateFlashLine.setVisibility(View.GONE);
                mIndicateToolBoxLine.setVisibility(View.GONE);
                mStorageImg.setVisibility(View.VISIBLE);
                // The third tab shows toolbox or about icons depending on isShowH5Box, in the
                // pressed form only when that tab is selected.
                if (isShowH5Box) {
                    mIndicateToolBoxImg.setBackgroundResource(R.drawable.toolbox_normal);
                } else {
                    mIndicateToolBoxImg.setBackgroundResource(R.drawable.about_normal);
                }
                break;
            case INDICATE_FLASH:
                mIndicateCamImg.setBackgroundResource(R.drawable.cam_normal);
                mIndicateCamLine.setVisibility(View.GONE);
                mIndicateFlashImg.setBackgroundResource(R.drawable.flashlight_pressed);
                mIndicateFlashLine.setVisibility(View.VISIBLE);
                mIndicateToolBoxLine.setVisibility(View.GONE);
                mStorageImg.setVisibility(View.GONE);
                if (isShowH5Box) {
                    mIndicateToolBoxImg.setBackgroundResource(R.drawable.toolbox_normal);
                } else {
                    mIndicateToolBoxImg.setBackgroundResource(R.drawable.about_normal);
                }
                break;
            case INDICATE_TOOLBOX:
                mIndicateCamImg.setBackgroundResource(R.drawable.cam_normal);
                mIndicateCamLine.setVisibility(View.GONE);
                mIndicateFlashImg.setBackgroundResource(R.drawable.flashlight_normal);
                mIndicateFlashLine.setVisibility(View.GONE);
                mIndicateToolBoxLine.setVisibility(View.VISIBLE);
                mStorageImg.setVisibility(View.GONE);
                if (isShowH5Box) {
                    mIndicateToolBoxImg.setBackgroundResource(R.drawable.toolbox_press);
                } else {
                    mIndicateToolBoxImg.setBackgroundResource(R.drawable.abuot_press);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are removed in one try block; any exception is printed and swallowed.
        try {
            mSdCardMgr.unregistSDCardReceiver();
            unregisterReceiver(cameraUpdateReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityShow = true;
        // Listens for the CAMERA_PERMISSION action; each such broadcast rebuilds the camera
        // fragment through CameraUpdateReceiver. It is registered on the first resume only, and
        // onDestroy unregisters it.
        if (cameraUpdateReceiver == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("CAMERA_PERMISSION");
            cameraUpdateReceiver = new CameraUpdateReceiver();
            registerReceiver(cameraUpdateReceiver,intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this keeps a video that finishes loading while the activity is in the
        // background from being shown.
        isActivityShow = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setOtherAdv reads the new intent through getIntent().
        super.onNewIntent(intent);
        setIntent(intent);
        setOtherAdv();
    }

    private void setOtherAdv() {
        try {
            // Ads are shown only when the launching intent carries isShowHalfSplash set to true; a
            // missing extra defaults to false.
            if (getIntent() != null && getIntent().getBooleanExtra("isShowHalfSplash", false)){
            showInteraction(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInteraction(final Activity cxt){
        // Posting on mADVLayout delays the ad load by 150 ms and runs it on the main thread
        // through the view's handler.
        mADVLayout.postDelayed(new Runnable(){
            public void run() {
                String channel = ChannelMgr.getUmengChannel(getApplicationContext());
                TT_FullVideo tt_fullVideo = new TT_FullVideo();
                // The huawei channel uses its own ad slot ID; every other channel shares the
                // default one.
                String ANDROID_AD_FULLSCREEN_VIDEO_SLOTID = channel.equals("huawei") ? "YOUR_HUAWEI_FULLVIDEO_SLOT_ID" : "YOUR_FULLVIDEO_SLOT_ID";
                tt_fullVideo.LoadTTFullVideo(cxt, ANDROID_AD_FULLSCREEN_VIDEO_SLOTID, 1,new FullVideo_API_TT.TTFullVideoListener() {
                    @Override
                    public void onFullScreenVideoCachedReady() {
                        // If the activity is paused when the video finishes caching, the video is
                        // not shown.
                        if (isActivityShow){
                            tt_fullVideo.show(cxt);
                        }
                    }

                    @Override
                    public void onObShow() {
                        // Show, load failure, bar click and skip are each logged as analytics
                        // events.
                        UMPostUtils.INSTANCE.onEvent(cxt,"main_chaping_show");
                    }

                    @Override
                    public void onObClose() {

                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e("MainFullVideo",i+"--"+s);
                        UMPostUtils.INSTANCE.onEvent(cxt,"main_chaping_pullfailed");
                    }

                    @Override
                    public void onObVideoBarClick() {
                        UMPostUtils.INSTANCE.onEvent(cxt,"main_chaping_click");
                    }

                    @Override
                    public void onSkippedVideo() {
                        UMPostUtils.INSTANCE.onEvent(cxt,"main_chaping_skip");
                    }

                    @Override
                    public void onVideoComplete() {

                    }
                });
            }
        },150);
    }

    /**
     * Called by CameraFragment on orientation change: portrait brings the bottom bar back;
     * landscape hides it, and closes the storage panel, only while the camera underline is
     * visible.
     */
    public ActivityCallBack mActivityCallBack = new ActivityCallBack(){
        @Override
        public void onOrinentationChanged(boolean isPortrait) {
            if(isPortrait && mIndicateContainerRy.getVisibility() == View.GONE){
                mIndicateContainerRy.setVisibility(View.VISIBLE);
            }else if(!isPortrait && mIndicateContainerRy.getVisibility() == View.VISIBLE) {
                // onIndicateChanged hides the camera underline on the other tabs, so on those tabs
                // landscape leaves the bar shown.
                if(mIndicateCamLine.getVisibility() == View.GONE){
                    return;
                }
                mIndicateContainerRy.setVisibility(View.GONE);
                if(mStorageDialogLy.getVisibility() == View.VISIBLE){
                    // Closing through setDialogVisibility also saves the current storage choice.
                    setDialogVisibility(View.GONE);
                }
            }
        }
    };

    // 存储空间变化监听回调
    public SDCardMgr.SDCardStateChangeCallBack sdCardStateChangeCallBack = new SDCardMgr.SDCardStateChangeCallBack() {
        @Override
        public void onSDCardStateChanged(boolean isTrue) {
        }
    };

    /**
     * Implemented by mActivityCallBack and passed to each new CameraFragment in onFragmentChange.
     */
    public interface ActivityCallBack{
        void onOrinentationChanged(boolean isPortrait);
    }

    @Override
    public BaseActivity getInstance() {
        // Used by BaseActivity for pause and resume analytics and by the page-change capture
        // calls.
        return MainActivity.this;
    }

    @Override
    public String getInstanceName() {
        return "MainActivity";
    }

    public class CameraUpdateReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Setting mCurPage to a non-camera value gets past the guard in onFragmentChange, so a
            // fresh camera fragment replaces the current page even when the camera tab is already
            // shown; the tab icons are not changed.
            mCurPage = FRAGMENT_TOOLBOX;
            onFragmentChange(FRAGMENT_CAMEAR);
        }
    }

}
