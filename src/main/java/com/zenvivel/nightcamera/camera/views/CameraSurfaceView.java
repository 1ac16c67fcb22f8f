/*
 * A camera preview surface that owns a CameraManager sized to the screen. It opens the camera when
 * the surface is created and releases it when the surface is destroyed. Pinch gestures step the
 * zoom by 2 within 0 and the maximum. Once setOnFouseView installs a FocusCallBack, taps trigger
 * autofocus, its result is forwarded, and a delayed message reports completion a second later. The
 * context must be an Activity, since it is cast for screen size and camera setup.
 */
package com.zenvivel.nightcamera.camera.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenvivel.nightcamera.analytic.AnalyticHelper;
import com.zenvivel.nightcamera.camera.CameraControlInterface;
import com.zenvivel.nightcamera.camera.CameraManager;
import com.zenvivel.nightcamera.utils.DeviceInfo;
import com.zenvivel.nightcamera.utils.Logger;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnClickListener{

    private static final int FOCUS_MSG = 0;
    /**
     * Milliseconds between the autofocus result and onFocusComplete.
     */
    private static final int FINISH_FOCUS_SHOW_TIME = 1000;

    /**
     * Finger spacing in pixels at the last zoom step; reset when a second finger lands.
     */
    private float oldDist;
    private SurfaceHolder mSurfaceHolder;
    private CameraControlInterface mCameraInterface;
    private Context mContext;
    private CameraManager cameraManager;
    /**
     * Last zoom value pushed to the camera, so an unchanged value is not resent.
     */
    private int lastZoom;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);

        // A non-Activity context fails this cast during construction.
        cameraManager = new CameraManager(DeviceInfo.getScreenWidth((Activity) mContext), DeviceInfo.getScreenHight((Activity) mContext));

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraManager.initCamera((Activity) mContext,this, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.log_i("surfaceChanged...");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log_i("surfaceDestroyed...");
        // Releases the camera whenever the preview surface goes away.
        cameraManager.releaseCamera();
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without zoom only the view's own handling runs, so taps still reach tap-to-focus.
        if (!cameraManager.isParametersZoomSupported()) {
            return super.onTouchEvent(event);
        }
        switch  (event.getActionMasked()) {

            case MotionEvent.ACTION_POINTER_DOWN: //多手指按下事件
                Logger.log_i("ACTION_POINTER_DOWN");
                // 当有两个手指按在屏幕上时，计算两指之间的距离

                oldDist = spacing(event);
                break;

            case MotionEvent.ACTION_DOWN: //屏幕被点击事件
                //手指按下屏幕时，记录当时的坐标
                if(onClickPoint == null){
                    onClickPoint = new Point();
                }
                // Stores the touch-down position in view pixels.
                onClickPoint.set((int)event.getX(), (int)event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                //手指移动时处理
                Logger.log_i("ACTION_MOVE");
                int zoom = getCurZoom(event);

                if(zoom != lastZoom){
                    AnalyticHelper.capture(mContext, "adjust_the_focus");
                    cameraManager.setParametersZoom(zoom);
                    cameraManager.setCameraParameters();
                    lastZoom = zoom;
                }
                break;
        }
        // Passing the event on keeps click detection, and so tap focus, working alongside zoom.
        return super.onTouchEvent(event);
    }

    /**
     * 获取两指之间的距离
     *
     * @param event 触摸事件
     * @return 两指距离，单指时返回 -1
     */
    private int spacing(MotionEvent event) {
        int result = -1;
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            // Example: fingers at (100,200) and (400,600) give differences of -300 and -400, so a
            // spacing of 500.
            result = (int) Math.sqrt(x * x + y * y);
        }
        return result;
    }

    /**
     * 缩放
     * @param event 触摸事件
     * @return 新的缩放值
     */
    private int getCurZoom(MotionEvent event){
        float newDist = spacing(event);
        int maxZoom = cameraManager.getParametersMaxZoom();
        int curZoom = cameraManager.getCurParametersMaxZoom();
        // One finger is no pinch.
        if (newDist < 0) {
            return curZoom;
        }

        // A 10 px dead band; updating oldDist makes each further step need another 10 px. Example:
        // old 500, new 515, zoom 10 of max 30 gives 12.
        if (newDist - oldDist > 10 && curZoom < maxZoom) { // 拉动幅度超出一定值后放大或缩小
            oldDist = newDist;
            curZoom += 2;
            // Clamps to the maximum, for example 29 + 2 = 31 becomes 30.
            curZoom = Math.min(curZoom, maxZoom); // 缩放系数不能超过最大支持系数
        } else if (newDist - oldDist < -10 && curZoom > 0) {
            oldDist = newDist;
            curZoom -= 2;
            // Clamps to 0, for example 1 - 2 = -1 becomes 0.
            curZoom = Math.max(curZoom, 0);
        }
        return curZoom;
    }

    private FocusCallBack mFocusCallBack;
    private Point onClickPoint;

    public void setOnFouseView(FocusCallBack callBack){
        // Tap focus only starts after this call registers the view as its own click listener.
        setOnClickListener(this);
        mFocusCallBack = callBack;
    }

    public void startPreview(){
        try { // 回到预览模式
            // Any failure to restart the preview is only printed.
            cameraManager.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拍照
    public void takePic(Camera.PictureCallback callback){
        cameraManager.takePic(callback);
    }

    @Override
    public void onClick(View v) {
        AnalyticHelper.capture(CameraSurfaceView.this.mContext, "click_focus");
        // Drops a pending completion from an earlier tap so it cannot fire during this focus.
        mFocusHandler.removeMessages(FOCUS_MSG);
        cameraManager.autoFocus(autoFocusCallback);
    }

    //聚焦回调函数
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if(success){
                // The callback is not null-checked here; a focus only starts after setOnFouseView
                // has set it.
                mFocusCallBack.onFocusSuccess();
            }else{
                mFocusCallBack.onFocusFailed();
            }
            // 延时取消
            mFocusHandler.sendEmptyMessageDelayed(FOCUS_MSG, FINISH_FOCUS_SHOW_TIME);
        }
    };

    /**
     * Handler() binds to the looper of the thread that constructs the view.
     */
    private Handler mFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FOCUS_MSG:
                    if (mFocusCallBack != null) {
                        mFocusCallBack.onFocusComplete();
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
