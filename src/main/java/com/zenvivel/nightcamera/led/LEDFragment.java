/*
 * The tab's state lives in mTorchOn, which is changed only inside setTorch; both the switch's
 * click and onDestroyView call setTorch. setTorch walks the camera list for the first back-facing
 * camera with a flash unit and asks CameraManager to switch its torch. Only after that call does
 * it record the new state and swap the switch background.
 */
package com.zenvivel.nightcamera.led;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.nightcamera.BaseFragment;
import com.zenvivel.nightcamera.R;

/**
 * The flashlight tab: one switch that turns the back camera's torch on and off, showing the tab's
 * pressed look while it is on. Leaving the tab turns the torch off.
 */
public class LEDFragment extends BaseFragment {
    private static final String TAG = "LEDFragment";
    private View mSwitch;
    private boolean mTorchOn;

    public static LEDFragment newInstance(int index) {
        LEDFragment fragment = new LEDFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_led, container, false);
        mSwitch = view.findViewById(R.id.led_switch);
        // Each click asks for the opposite of the recorded state, so a failed switch makes the
        // next click ask for the same thing again.
        mSwitch.setOnClickListener(v -> setTorch(!mTorchOn));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Runs before the view is released, while mSwitch is still set, since setTorch also
        // updates its background.
        if (mTorchOn) {
            setTorch(false);
        }
        super.onDestroyView();
    }

    private void setTorch(boolean on) {
        CameraManager cameras = (CameraManager) requireContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameras.getCameraIdList()) {
                CameraCharacteristics camera = cameras.getCameraCharacteristics(id);
                // LENS_FACING may be absent, hence the null check before the unboxing comparison.
                Integer facing = camera.get(CameraCharacteristics.LENS_FACING);
                if (Boolean.TRUE.equals(camera.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))
                        && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameras.setTorchMode(id, on);
                    // Reached only after setTorchMode returned, so a CameraAccessException keeps
                    // the old state and background; if no camera matches, nothing changes either.
                    mTorchOn = on;
                    mSwitch.setBackgroundResource(on ? R.drawable.flashlight_pressed : R.drawable.flashlight_normal);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            Log.w(TAG, "torch not switched", e);
        }
    }
}
