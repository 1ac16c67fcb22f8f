/*
 * Each page is a new ImageView built from one object in the banner array. Universal Image Loader
 * fills it, and destroyItem removes it again. The count is the array length read on each call, so
 * a change to the array needs notifyDataSetChanged for the pager to follow it.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dt.idobox.global.IUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;

/**
 * The box's banners, one page each: its image, and a tap that asks for its app's download.
 */
public class BnrAdapter extends PagerAdapter {
    private final JSONArray mBanners;
    private final Context mContext;
    private OnBannerClickDownloadListener mListener;

    /** banners: [{"packageName", "image"}] */
    public BnrAdapter(JSONArray banners, Context context) {
        mBanners = banners;
        mContext = context;
        // Sets up the global ImageLoader only if it is not yet initialised, because displayImage
        // needs a configured loader.
        IUtils.initImageLoaderConfig(context);
    }

    public void setOnBannerClickListener(OnBannerClickDownloadListener listener) {
        mListener = listener;
    }

    public int getDataCount() {
        return mBanners.length();
    }

    public String getPackageNameByPosition(int position) {
        // optJSONObject gives null for a missing or non-object entry, so this throws there. A
        // missing "packageName" key gives "".
        return mBanners.optJSONObject(position).optString("packageName");
    }

    @Override
    public int getCount() {
        return getDataCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView page = new ImageView(mContext);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(mBanners.optJSONObject(position).optString("image"), page);
        // The listener is read at tap time, so a listener set after the pages exist still hears
        // the tap.
        page.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBannerClickDownload(getPackageNameByPosition(position), 0);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnBannerClickDownloadListener {
        /** clickType 0: anywhere on the banner. */
        void onBannerClickDownload(String pkgName, int clickType);
    }
}
