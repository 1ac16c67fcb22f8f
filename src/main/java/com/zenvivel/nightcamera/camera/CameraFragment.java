/*
 * Shows a CameraX back-camera preview with the torch switched on, takes photos into a NightCamera
 * gallery folder, and keeps a rounded thumbnail of the latest photo on an album button that opens
 * it in a viewer. onCreateView wires the views, starts the orientation listener and calls
 * initCamera only when the camera permissions are already held. initCamera's provider future runs
 * ProvideCameraTask, which binds the preview and then, after layout, the capture use case. A shot
 * tap checks permissions, starts the camera if it was never started, or calls takePicture, with
 * isPicTakeing keeping a single capture in flight. Each saved photo is media-scanned, and
 * mScanListener stores its path and URI in CameraSharedPerence and refreshes the thumbnail;
 * getShowView, run on every onStart, restores that thumbnail or rescans the newest image when the
 * stored file is gone.
 */
package com.zenvivel.nightcamera.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.zenvivel.dtcommon.utils.PermissionAlertPopWin;
import com.zenvivel.dtcommon.utils.PopwindowsManager;
import com.zenvivel.nightcamera.BaseFragment;
import com.zenvivel.nightcamera.MainActivity;
import com.zenvivel.nightcamera.R;
import com.zenvivel.nightcamera.analytic.AnalyticHelper;
import com.zenvivel.nightcamera.camera.storage.SDCardMgr;
import com.zenvivel.nightcamera.camera.storage.StoragePicUtil;
import com.zenvivel.nightcamera.camera.utils.AccelerometerSensorOrientationListener;
import com.zenvivel.nightcamera.camera.views.FocusCallBack;
import com.zenvivel.nightcamera.sharedpreference.CameraSharedPerence;
import com.zenvivel.nightcamera.utils.DisplayUtil;
import com.zenvivel.nightcamera.utils.Logger;
import com.zenvivel.nightcamera.utils.PictureUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.tools.permissions.library.DOPermissions;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The fragment is its own click listener for the album image, shot button, grid button and bottom
 * container, and also receives the permission results DOPermissions reports back for request codes
 * 11 and 33.
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener, DOPermissions.DOPermissionsCallbacks {
    /**
     * Each of the three animation sets is loaded from the same three rotation resources, giving
     * the shot button, album image and grid button their own Animation instances.
     */
    private Animation mAnimationLeft, mAnimationUp, mAnimationRight;
    private Animation mAbluAnimationLeft, mAbluAnimationUp, mAbluAnimationRight;
    private Animation mGridAnimationLeft, mGridAnimationUp, mGridAnimationRight;
    private ImageView mAblumImg;
    private Button mShotBtn;
    private ImageView mFocusImg;
    private Button mGridLineBtn;
    private ImageView mGridLineImgs;
    /**
     * Host activity, captured in onCreateView and used as the Context by every callback, including
     * those that run later on worker threads.
     */
    private Activity mContainer;
    private RelativeLayout mBottomContainer;
    private AccelerometerSensorOrientationListener mSensorListener;
    /**
     * Supplied from outside through setActivityCallBack and possibly never set, so
     * setOrinentationShow checks it for null before each use.
     */
    private MainActivity.ActivityCallBack mActivityCallBack;
    /**
     * Written on the worker thread in setAblumImgShow and read only by the UI runnable that thread
     * posts after the write.
     */
    private Bitmap mAblumBmp;
    private PreviewView mPreviewView;
    /**
     * Camera plus storage permissions needed before shooting; onCreateView swaps in a CAMERA plus
     * READ_MEDIA_IMAGES set on API 33 and later, before anything checks it.
     */
    private String[] mCameraPer = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Permissions needed to open the album; reduced to READ_MEDIA_IMAGES alone on API 33 and
     * later.
     */
    private String[] mWritePer = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Stays null until initCamera runs, and onClick uses that null to tell whether camera start-up
     * was ever begun.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private CameraSelector cameraSelector;
    private Preview previewUseCase;
    /**
     * Stays null until the runnable posted in bindUseCases builds it, so the shot button treats
     * null as "camera not ready yet".
     */
    private ImageCapture captureUseCase;
    /**
     * Set in onClick just before takePicture and cleared in both onImageSaved and onError, so taps
     * during a capture are ignored.
     */
    private boolean isPicTakeing = false;
    /**
     * The bound camera returned by bindToLifecycle; the stream observer uses it to turn the torch
     * on.
     */
    private androidx.camera.core.Camera camera;

    //筛选类型
    private FileFilter filter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            if (pathname.isFile()) {
                String absolutePath = pathname.getPath();
                return absolutePath.endsWith(".jpg");
            }
            return false;
        }
    };

    //对焦回调
    private FocusCallBack mFocusCallBack = new FocusCallBack() {
        @Override
        public void onFocusStart(float x, float y) {
            float halfSize = DisplayUtil.dip2px(mContainer, 93) / 2;
            mFocusImg.setX(x - halfSize);
            mFocusImg.setY(y - halfSize);
            mFocusImg.setBackgroundResource(R.drawable.focus_normal);
            mFocusImg.postInvalidate();
            mFocusImg.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFocusSuccess() {
            mFocusImg.setBackgroundResource(R.drawable.focus_good);
        }

        @Override
        public void onFocusFailed() {
            mFocusImg.setBackgroundResource(R.drawable.focus_bad);
        }

        @Override
        public void onFocusComplete() {
            mFocusImg.setVisibility(View.GONE);
        }
    };

    //横竖屏转换回调
    private AccelerometerSensorOrientationListener.
            OrinentationCallback mOrinentationCallback = new AccelerometerSensorOrientationListener.OrinentationCallback() {
        // Registered with the sensor listener in onCreateView; every orientation it reports is
        // passed straight to setOrinentationShow.
        @Override
        public void onOrientationChanged(int orientation) {
            setOrinentationShow(orientation);
        }
    };

    //拍照回调
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //存储路径保存在sharedpreference
                    final SDCardMgr mgr = SDCardMgr.getInstance(mContainer);
                    mgr.scanSDCard(mContainer);
                    String picStoragePath = CameraSharedPerence.getPicStoragePath(mContainer);
                    if (!mgr.isMoveableStorage(picStoragePath)) {
                        picStoragePath = mgr.getDeviceStoragePath();
                        CameraSharedPerence.setPicStoragePath(mContainer, picStoragePath);
                    }
                    if (picStoragePath == null) {
                        picStoragePath = SDCardMgr.getInstance(mContainer).getDeviceStoragePath();
                        CameraSharedPerence.setPicStoragePath(mContainer, picStoragePath);
                    }
                    if (SDCardMgr.getAvailableMemorySize(picStoragePath) < 10 * 1024) {
                        //空间不足
                        mContainer.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContainer, R.string.less_memory, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    if (mgr.isMoveableStorage(picStoragePath)) {
                        //选择保存在可移动存储中
                        boolean isSucc = StoragePicUtil.saveSdCardStoragePicture(mContainer, picStoragePath, data, mScanListener);
                        if (!isSucc) {
                            //sd卡存储失败，保存在机身存储中
                            StoragePicUtil.saveDeviceStoragePicture(mContainer, data, mScanListener);
                            picStoragePath = SDCardMgr.getInstance(mContainer).getDeviceStoragePath();
                            CameraSharedPerence.setPicStoragePath(mContainer, picStoragePath);
                            mContainer.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContainer, mContainer.getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        StoragePicUtil.saveDeviceStoragePicture(mContainer, data, mScanListener);
                    }
                }
            }).start();
        }
    };

    //扫描文件后回调
    private MediaScannerConnection.OnScanCompletedListener mScanListener = new MediaScannerConnection
            .OnScanCompletedListener() {
        // Called when MediaScannerConnection finishes scanning a path from getShowView or
        // takePicture. The path is always stored, but the URI only when it is non-null, so a
        // failed lookup leaves the earlier URI in preferences. The button tag, however, gets this
        // scan's URI even when it is null, which makes a later album tap show the no-picture
        // toast.
        @Override
        public void onScanCompleted(final String p, final Uri uri) {
            Logger.log_i("Scanned " + p + ":");
            Logger.log_i("-> uri=" + uri);
            CameraSharedPerence.setAblumImgPath(mContainer, p);
            if (uri != null) {
                CameraSharedPerence.setAblumImgUri(mContainer, uri);
            }
            setAblumImgShow(p);
            mAblumImg.setTag(uri);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.log_i("CameraFragment,onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log_i("CameraFragment,onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Running this in onStart refreshes the thumbnail each time the fragment becomes visible,
        // for example after coming back from the image viewer where the photo may have been
        // deleted.
        getShowView();
        Logger.log_i("CameraFragment,onStart");
    }

    /**
     * 如果资源库中图片被删除，返回时需要重新查询，刷新资源库图片
     */
    private void getShowView() {
        // An empty stored path means no photo has been recorded yet, so the button keeps whatever
        // background it already has.
        String ablumImgPath = CameraSharedPerence.getAblumImgPath(mContainer);
        if (TextUtils.isEmpty(ablumImgPath))
            return;
        File file = new File(ablumImgPath);
        // When the file still exists, the stored URI goes back on the tag so jumpPhotoAlbum can
        // open it.
        if (file.exists()) {
            //如果文件存在，说明没被删除
            mAblumImg.setTag(CameraSharedPerence.getAblumImgUri(mContainer));
            setAblumImgShow(ablumImgPath);
        } else {
            //如果文件被删了，在前一级存储路径下生产一个filter来扫描文件
            File parentFile = file.getParentFile();
            // A bare file name has no parent folder to search, so the button falls back to the
            // default image and a null tag.
            if (parentFile == null) {
                mAblumImg.setTag(null);
                setAblumImgShow(null);
                return;
            }
            if (parentFile.isDirectory()) {
                // Accepts only regular, non-hidden files ending in jpg, jpeg or png in any case:
                // "IMG_1.JPG" passes, ".thumb.jpg" and "notes.txt" do not.
                File[] files = parentFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.isFile()) {
                            String fileName = pathname.getName();
                            // 排除开头有.的文件
                            if (fileName.startsWith(".")) {
                                return false;
                            }
                            fileName = fileName.toLowerCase();
                            return fileName.endsWith(".jpg") ||
                                    fileName.endsWith(".jpeg") ||
                                    fileName.endsWith(".png");
                        }
                        return false;
                    }
                });
                // listFiles returns null when the directory cannot be read, which is handled like
                // an empty result.
                if (files != null && files.length > 0) {
                    //如果遍历有符合要求的图片路径，则取出最新的图片来展示
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Sorts newest first: with o1 modified at 100 and o2 at 200,
                            // Long.compare(200, 100) is positive, so o1 moves after o2.
                            return Long.compare(o2.lastModified(), o1.lastModified());
                        }

                    });
                    // Only the first element after sorting, the most recently modified image, is
                    // used.
                    File newest = files[0];
                    //更改sd卡扫描，以使相册显示
                    MediaScannerConnection.scanFile(mContainer, new String[]{newest.getPath()},
                            null, mScanListener);

                } else {
                    //没有的话显示默认的图片
                    mAblumImg.setTag(null);
                    setAblumImgShow(null);
                }

            } else {
                mAblumImg.setTag(null);
                setAblumImgShow(null);
            }
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log_i("CameraFragment,onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener belongs to the view that onCreateView made.
        mSensorListener.stopListen();
        Logger.log_i("CameraFragment,onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is started in onCreateView and stopped with its view and here.
        mSensorListener.stopListen();
        Logger.log_i("CameraFragment,onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.log_i("CameraFragment,onDetach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.log_i("CameraFragment,onCreateView");
        // On API 33 and later the broad storage permissions are replaced by READ_MEDIA_IMAGES;
        // this must run before the permission check below and before any click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mCameraPer = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
            };
            mWritePer = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES
            };
        }

        mContainer = getActivity();
        View view = LayoutInflater.from(mContainer).inflate(R.layout.fragment_camera, null);

        mBottomContainer = view.findViewById(R.id.camera_bottom_container);
        // Its id falls to the default branch of onClick, so taps on the bottom bar are consumed
        // without doing anything.
        mBottomContainer.setOnClickListener(this);
        mAblumImg = view.findViewById(R.id.ablum_img);
        mShotBtn = view.findViewById(R.id.shot_btn);
        mFocusImg = view.findViewById(R.id.focus_img);
        mGridLineBtn = view.findViewById(R.id.grid_line_btn);
        mGridLineImgs = view.findViewById(R.id.grid_line);
        mPreviewView = view.findViewById(R.id.camera_surface_view);

        mAblumImg.setOnClickListener(this);
        mShotBtn.setOnClickListener(this);
        mGridLineBtn.setOnClickListener(this);

        //初始化手机横竖屏监听器
        mSensorListener = new AccelerometerSensorOrientationListener(mContainer);
        // Started once per created view; onDestroyView and onDestroy stop it.
        mSensorListener.startListen(mOrinentationCallback);

        // Loads the rotation animations that setOrinentationShow plays on the three controls.
        loadAnims();

        // The camera starts here only when every permission in mCameraPer is granted; otherwise
        // onPermissionsGranted or a later shot tap starts it.
        if (DOPermissions.getInstance().hasPermission(requireContext(), mCameraPer)) {
            initCamera();
        }
        return view;
    }

    //加载动画
    private void loadAnims() {
        mAnimationLeft = AnimationUtils.loadAnimation(mContainer, R.anim.rotate_anim_90);
        mAnimationUp = AnimationUtils.loadAnimation(mContainer, R.anim.rotate_anim_180);
        mAnimationRight = AnimationUtils.loadAnimation(mContainer, R.anim.rotate_anim_negative_90);
        mAbluAnimationLeft = AnimationUtils.loadAnimation(mContainer, R.anim.rotate_anim_90);
        mAbluAnimationUp = AnimationUtils.loadAnimation(mContainer, R.anim.rotate_anim_180);
        mAbluAnimationRight = AnimationUtils.loadAnimation(mContainer, R.anim.rotate_anim_negative_90);
        mGridAnimationLeft = AnimationUtils.loadAnimation(mContainer, R.anim.rotate_anim_90);
        mGridAnimationUp = AnimationUtils.loadAnimation(mContainer, R.anim.rotate_anim_180);
        mGridAnimationRight = AnimationUtils.loadAnimation(mContainer, R.anim.rotate_anim_negative_90);
    }

    /**
     * Packs the index into the arguments Bundle under the key "index" so it is kept when the
     * fragment is recreated.
     */
    public static CameraFragment newInstance(int index) {
        CameraFragment cameraFragment = new CameraFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        cameraFragment.setArguments(bundle);
        return cameraFragment;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        Logger.log_i("CameraFragment,onInflate");
        super.onInflate(context, attrs, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log_i("CameraFragment,onResume");
    }

    @Override
    public void onPause() {
        Logger.log_i("CameraFragment,onPause");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; each permission branch shows its explanatory
        // pop-up first and only asks the system after the user agrees.
        switch (v.getId()) {
            // Request code 33 asks for mWritePer. onPermissionsGranted does not act on 33, so
            // after granting, the user must tap the album again to open it.
            case R.id.ablum_img:
                //判断读写权限
                if (!DOPermissions.getInstance().hasPermission(requireContext(), mWritePer)) {
                    PopwindowsManager.getInstance().showPermissionPopWin(requireActivity(),
                            "\u5b58\u50a8\u6743\u9650\uff1a\u7528\u4e8e\u62cd\u6444\u7167\u7247\u540e\uff0c\u5c06\u7167\u7247\u4fdd\u5b58\u5230\u672c\u5730\uff0c\u4e3a\u4e86\u4fdd\u8bc1\u529f\u80fd\u6b63\u5e38\u8fd0\u884c\uff0c\u8bf7\u5728\u7cfb\u7edf\u6743\u9650\u63d0\u793a\u7a97\u53e3\u9009\u62e9\u540c\u610f\u6216\u5141\u8bb8\u3002",
                            new PermissionAlertPopWin.onClickCallback() {
                                @Override
                                public void onClickAgree() {
                                    PopwindowsManager.getInstance().dismissPermissionPopWin();
                                    DOPermissions.getInstance().getPermissions(CameraFragment.this,
                                            "\u76f8\u518c\u529f\u80fd\u9700\u8981\u5b58\u50a8\u6743\u9650!",
                                            33, mWritePer);
                                }
                            });

                    // Returns even if the request later succeeds; nothing here opens the album
                    // automatically.
                    return;
                }
                jumpPhotoAlbum(v);
                break;
            // Request code 11 asks for mCameraPer; when it is granted, onPermissionsGranted starts
            // the camera.
            case R.id.shot_btn:
                //判断相机与存储权限
                if (!DOPermissions.getInstance().hasPermission(requireContext(), mCameraPer)) {
                    PopwindowsManager.getInstance().showPermissionPopWin(requireActivity(),
                            "\u76f8\u673a\u6743\u9650\uff1a\u7528\u4e8e\u6253\u5f00\u591c\u89c6\u76f8\u673a\u65f6\u62cd\u6444\u7167\u7247\uff0c\u4e3a\u4e86\u4fdd\u8bc1\u529f\u80fd\u6b63\u5e38\u8fd0\u884c\uff0c\u8bf7\u5728\u7cfb\u7edf\u6743\u9650\u63d0\u793a\u7a97\u53e3\u9009\u62e9\u540c\u610f\u6216\u5141\u8bb8\u3002\n\u5b58\u50a8\u6743\u9650\uff1a\u7528\u4e8e\u62cd\u6444\u7167\u7247\u540e\uff0c\u5c06\u7167\u7247\u4fdd\u5b58\u5230\u672c\u5730\uff0c\u4e3a\u4e86\u4fdd\u8bc1\u529f\u80fd\u6b63\u5e38\u8fd0\u884c\uff0c\u8bf7\u5728\u7cfb\u7edf\u6743\u9650\u63d0\u793a\u7a97\u53e3\u9009\u62e9\u540c\u610f\u6216\u5141\u8bb8\u3002",
                            new PermissionAlertPopWin.onClickCallback() {
                                @Override
                                public void onClickAgree() {
                                    PopwindowsManager.getInstance().dismissPermissionPopWin();
                                    DOPermissions.getInstance().getPermissions(CameraFragment.this,
                                            "\u62cd\u6444\u529f\u80fd\u9700\u8981\u76f8\u673a\u4e0e\u5b58\u50a8\u6743\u9650!",
                                            11, mCameraPer);
                                }
                            });

                    return;
                }
                // A permission granted elsewhere after the view was made: the camera starts now,
                // and a later tap shoots.
                if (captureUseCase == null) {
                    // A non-null future means initCamera has already run and binding is still
                    // pending, so the tap just returns instead of starting a second
                    // initialisation.
                    if (cameraProviderFuture == null) {
                        initCamera();
                    }
                    return;
                }
                // Drops taps that arrive while a capture is still being written.
                if (isPicTakeing)
                    return;
                isPicTakeing = true;
                takePicture();
                break;
            case R.id.grid_line_btn:
                // The grid overlay's own visibility holds the toggle state; each switch reports
                // "open_grid" or "close_grid" and swaps the button background to match.
                if (mGridLineImgs.getVisibility() == View.GONE) {
                    AnalyticHelper.capture(getActivity(), "open_grid");//上报分析
                    mGridLineImgs.setVisibility(View.VISIBLE);
                    mGridLineBtn.setBackgroundResource(R.drawable.grid_pressed);
                } else {
                    AnalyticHelper.capture(getActivity(), "close_grid");//上报分析
                    mGridLineImgs.setVisibility(View.GONE);
                    mGridLineBtn.setBackgroundResource(R.drawable.grid_normal);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw system result to DOPermissions, the same helper that issued the requests
        // with codes 11 and 33.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the shot-button request (code 11) is handled; a grant for the album request (33)
        // does nothing here.
        if (requestCode == 11) {
            try {
                // Starts the camera now that permission exists and broadcasts the
                // CAMERA_PERMISSION action. requireActivity throws IllegalStateException if the
                // fragment is detached, and the catch logs that instead of crashing.
                initCamera();
                Intent intent = new Intent();
                intent.setAction("CAMERA_PERMISSION");
                requireActivity().sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A denial does nothing, so the next tap on either button shows its pop-up again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    // 进入相册
    private void jumpPhotoAlbum(View v) {
        AnalyticHelper.capture(getActivity(), "click_album");//上报分析
        // The tag is the MediaStore URI set by mScanListener or getShowView; null means no usable
        // photo, so a toast is shown instead.
        if (v.getTag() == null) {
            showNoPicDialog();
        } else {
            Uri uri = (Uri) v.getTag();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Up and down both use the 180-degree animation and report true. Right uses the -90 animation
     * and left the 90 animation, and both report false. Any other value does nothing.
     */
    private void setOrinentationShow(int orientation) {
        switch (orientation) {
            case AccelerometerSensorOrientationListener.ORIENTATION_UP:
                mShotBtn.startAnimation(mAnimationUp);
                mAblumImg.startAnimation(mAbluAnimationUp);
                mGridLineBtn.startAnimation(mGridAnimationUp);
                if (mActivityCallBack != null)
                    mActivityCallBack.onOrinentationChanged(true);
                break;
            case AccelerometerSensorOrientationListener.ORIENTATION_LEFT:
                mShotBtn.startAnimation(mAnimationLeft);
                mAblumImg.startAnimation(mAbluAnimationLeft);
                mGridLineBtn.startAnimation(mGridAnimationLeft);
                if (mActivityCallBack != null)
                    mActivityCallBack.onOrinentationChanged(false);
                break;
            case AccelerometerSensorOrientationListener.ORIENTATION_DOWN:
                mShotBtn.startAnimation(mAnimationUp);
                mAblumImg.startAnimation(mAbluAnimationUp);
                mGridLineBtn.startAnimation(mGridAnimationUp);
                if (mActivityCallBack != null)
                    mActivityCallBack.onOrinentationChanged(true);
                break;
            case AccelerometerSensorOrientationListener.ORIENTATION_RIGHT:
                mShotBtn.startAnimation(mAnimationRight);
                mAblumImg.startAnimation(mAbluAnimationRight);
                mGridLineBtn.startAnimation(mGridAnimationRight);
                if (mActivityCallBack != null)
                    mActivityCallBack.onOrinentationChanged(false);
                break;
        }

    }

    //显示无图片对话框
    private void showNoPicDialog() {
        // Builds a centred short toast from the toast_no_pic layout rather than a text toast.
        Toast noPic = new Toast(mContainer);
        noPic.setGravity(Gravity.CENTER, 0, 0);
        noPic.setDuration(Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(mContainer).inflate(R.layout.toast_no_pic, null);
        noPic.setView(view);
        noPic.show();
    }

    /**
     * Must be called for the host activity to hear about orientation changes; until then
     * setOrinentationShow only animates.
     */
    public void setActivityCallBack(MainActivity.ActivityCallBack activityCallBack) {
        mActivityCallBack = activityCallBack;
    }

    //设置图片bitmap
    private void setAblumImgShow(final String path) {
        if (TextUtils.isEmpty(path)) {
            mAblumImg.setBackgroundResource(R.drawable.album_default);
        }
        // Decoding runs on a new thread: the image is compressed to fit a 48dp square and its
        // corners rounded with a 3dp radius, then the result is posted to the UI thread, since
        // views may only change there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAblumBmp = PictureUtils.getCompressionBmp(path, DisplayUtil.dip2px(mContainer, 48),
                        DisplayUtil.dip2px(mContainer, 48));
                // A null result, such as an unreadable file, leaves the current button background
                // as it is.
                if (mAblumBmp == null)
                    return;
                mAblumBmp = PictureUtils.toRoundCorner(mAblumBmp, DisplayUtil.dip2px(mContainer, 3));
                mContainer.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAblumImg.setBackgroundDrawable(new BitmapDrawable(mAblumBmp));
                    }
                });
            }
        }).start();

    }

    /**
     * Runs as the listener of cameraProviderFuture on the main executor, so it only runs after the
     * future is complete and its get() returns without blocking.
     */
    private class ProvideCameraTask implements Runnable {
        private int lensFacing;

        public ProvideCameraTask(int lensFacing) {
            this.lensFacing = lensFacing;
        }

        @Override
        public void run() {
            try {
                // If getting the provider fails, the exception is printed and nothing is bound, so
                // captureUseCase stays null and shot taps keep returning early.
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindUseCases(cameraProvider, lensFacing);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Unbinding everything first means a repeated call starts from an empty camera rather than
         * adding to use cases that are already bound.
         */
        public void bindUseCases(ProcessCameraProvider cameraProvider, int lensFacing) {
            cameraProvider.unbindAll();
            cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
            previewUseCase = new Preview.Builder()
                    .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                    .build();

            // The preview gets its surface right away, while the capture use case waits for the
            // posted runnable below.
            previewUseCase.setSurfaceProvider(mPreviewView.getSurfaceProvider());

            // Posting to the view defers the rest until after layout, so getWidth and getHeight
            // return measured sizes; on a 1080x1440 view, that size becomes the requested capture
            // resolution instead of 0x0.
            mPreviewView.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been removed before the post runs; binding to its
                    // lifecycle or asking for its view lifecycle owner at that point would be
                    // invalid, so the step is skipped.
                    if (!isAdded() || getActivity() == null) return;

                    captureUseCase = new ImageCapture.Builder()
                            //capture的模式
                            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                            //设置分辨率
                            .setTargetResolution(new Size(mPreviewView.getWidth(), mPreviewView.getHeight()))
                            .build();

                    // Preview and capture are bound together to this fragment's lifecycle, so
                    // CameraX opens the camera when the fragment starts and releases it when it
                    // stops.
                    camera = cameraProvider.
                            bindToLifecycle(CameraFragment.this, cameraSelector, previewUseCase, captureUseCase);
                    mPreviewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);

                    // The observer follows the view lifecycle, and each time the preview reaches
                    // STREAMING, including after a restart following onStop, the torch is switched
                    // on again.
                    mPreviewView.getPreviewStreamState().observe(getViewLifecycleOwner(), new Observer<PreviewView.StreamState>() {
                        @Override
                        public void onChanged(PreviewView.StreamState streamState) {
                            if (streamState == PreviewView.StreamState.STREAMING) {
                                if (camera != null)
                                    camera.getCameraControl().enableTorch(true);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始化CameraX后置相机
     */
    private void initCamera() {
        // Always asks for the back lens; ProvideCameraTask runs on the main thread once the
        // provider is ready.
        cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());
        cameraProviderFuture.addListener(new ProvideCameraTask(CameraSelector.LENS_FACING_BACK),
                ContextCompat.getMainExecutor(requireContext()));
    }

    /**
     * 实现拍照保存功能
     */
    private void takePicture() {
        // On API 29 and later, CameraX writes into the app's private Pictures folder, the bytes
        // are copied into a MediaStore entry under DCIM/NightCamera, and the private file is
        // deleted. Below API 29, the file is written directly into a NightCamera folder at the
        // root of external storage.
        String basePath = Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).
                getAbsolutePath() + File.separator + "NightCamera";
        if (TextUtils.isEmpty(basePath)) {
            return;
        }
        // The name is the capture time in whole seconds, e.g. 1234567890123 ms gives
        // "1234567890.jpg", so two shots taken in the same second get the same name.
        String fileName = System.currentTimeMillis() / 1000 + ".jpg";

        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    + File.separator;
        } else {
            // Below API 29 the DCIM-based path is replaced, so both the write location and the
            // reported path use the storage-root NightCamera folder.
            basePath = Environment.
                    getExternalStorageDirectory() + File.separator + "NightCamera";
            path = basePath + File.separator;
        }
        // Final copies are needed because the anonymous save callback below reads them.
        final String finalBasePath = basePath;
        final String filePath = path;

        File fileCreate = new File(path);
        if (!fileCreate.exists()) {
            fileCreate.mkdirs();
        }
        // CameraX writes the JPEG to this file; on API 29 and later it is only a temporary copy.
        final File file = new File(path, fileName);
        ImageCapture.OutputFileOptions outputFileOptions =
                new ImageCapture.OutputFileOptions.Builder(file).build();
        // Callbacks run on the main executor, so they can safely touch requireActivity, the
        // content resolver and the isPicTakeing flag.
        captureUseCase.takePicture(outputFileOptions,
                ContextCompat.getMainExecutor(requireContext()),
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        String finalPath = "";
                        // 高于android 10 的操作流程
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                                    "image/jpeg");
                            contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED,
                                    System.currentTimeMillis() / 1000);
                            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                                    Environment.DIRECTORY_DCIM + File.separator + "NightCamera");
                            // IS_PENDING set to 1 hides the new entry from other apps until the
                            // copy finishes and the flag is set back to 0.
                            contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);

                            ContentResolver resolver = requireActivity().getContentResolver();
                            // The row is created in the primary external volume; RELATIVE_PATH
                            // puts it at DCIM/NightCamera.
                            Uri saveUri = resolver.insert(
                                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                    contentValues
                            );

                            ParcelFileDescriptor parcelFileDescriptor;
                            try {
                                parcelFileDescriptor = resolver.openFileDescriptor(saveUri, "w", null);
                                FileOutputStream fileOutputStream =
                                        new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                                FileInputStream fileInputStream = new FileInputStream(file);
                                // Copies the file into the entry in 1024-byte blocks; a 2500-byte
                                // photo takes reads of 1024, 1024 and 452, then -1 ends the loop.
                                byte[] buffer = new byte[1024];
                                int read;
                                while ((read = fileInputStream.read(buffer)) != -1) {
                                    fileOutputStream.write(buffer, 0, read);
                                }
                                fileInputStream.close();
                                fileOutputStream.close();
                                parcelFileDescriptor.close();

                                // Clearing first makes the update change only IS_PENDING, leaving
                                // the name, type and path as they were inserted.
                                contentValues.clear();
                                contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                                resolver.update(saveUri, contentValues, null, null);
                                // The private copy is removed only after the MediaStore copy is
                                // complete.
                                if (file.exists()){
                                    file.delete();
                                }
                                // Reports the public DCIM location that matches RELATIVE_PATH, so
                                // the scan and thumbnail refer to the gallery copy rather than the
                                // deleted private file.
                                finalPath = finalBasePath + File.separator + fileName;
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                                // The unfinished entry is dropped; the private copy stays.
                                resolver.delete(saveUri, null, null);
                            }
                        } else {
                            // Below API 29 a media-scanner broadcast for the NightCamera folder
                            // announces the new file to the gallery.
                            requireActivity().sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(new File(filePath)))
                            );
                            // The output was a File, so the saved URI is a file URI and getPath
                            // gives its filesystem path.
                            finalPath = outputFileResults.getSavedUri().getPath();
                        }
                        // The scan ends in mScanListener, which stores the path and URI and
                        // updates the thumbnail and album tag.
                        MediaScannerConnection.scanFile(requireContext(), new String[]{finalPath}, null,
                                mScanListener);
                        // Cleared only after the save is handled, which allows the next tap to
                        // shoot.
                        isPicTakeing = false;
                        Logger.log_i("path " + finalPath + ":");
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        Log.e("CameraFragment", "onError: " + exception.getMessage());
                        // Also cleared on failure; otherwise every later shot tap would be
                        // ignored.
                        isPicTakeing = false;
                    }
                });
    }

}
