package api.h5tbx;

import android.view.View;

/**
 * The H5 toolbox as a view: its settings button and the loading of its page.
 */
public interface KWebViewInterface {

    void setSettingOnClickListener(View.OnClickListener listener);

    void load();
}
