/*
 * Listener for focus progress; CameraSurfaceView reports success, failure and completion.
 */
package com.zenvivel.nightcamera.camera.views;

public interface FocusCallBack{
    public void onFocusStart(float x, float y);
    public void onFocusSuccess();
    public void onFocusFailed();
    public void onFocusComplete();
}
