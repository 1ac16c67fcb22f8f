/*
 * Decides at each view creation which page the tab shows, reading the static
 * MainActivity.isShowH5Box at that moment. In the toolbox case the KWebView itself is the
 * fragment's view and is kept in mToolBox, which onDestroyView tears down. The about layout is
 * bound through About and gets no cleanup here.
 */
package com.zenvivel.nightcamera.toolbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dt.h5toolbox.KWebView;
import com.idoabout.R;
import com.idoabout.body.About;
import com.zenvivel.nightcamera.BaseFragment;
import com.zenvivel.nightcamera.MainActivity;

/**
 * The third tab: the H5 toolbox while MainActivity.isShowH5Box is true, its settings button opening
 * the about page; else the about page itself.
 */
public class ToolBoxFragment extends BaseFragment {
    private KWebView mToolBox;

    public static ToolBoxFragment newInstance(int index) {
        ToolBoxFragment fragment = new ToolBoxFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (MainActivity.isShowH5Box) {
            mToolBox = new KWebView(requireActivity());
            mToolBox.setSettingOnClickListener(v -> About.getInstance(requireActivity()).jumpAboutActivity());
            mToolBox.load();
            return mToolBox;
        }
        View about = inflater.inflate(R.layout.ido_about, container, false);
        // The about page's own title bar is hidden while the page sits in this tab.
        about.findViewById(R.id.about_title_bar).setVisibility(View.GONE);
        About.getInstance(requireActivity()).bindPage(about);
        return about;
    }

    @Override
    public void onDestroyView() {
        if (mToolBox != null) {
            mToolBox.destory();
            // Cleared so that a later view built while the flag is false does not destroy the old
            // box again.
            mToolBox = null;
        }
        super.onDestroyView();
    }
}
