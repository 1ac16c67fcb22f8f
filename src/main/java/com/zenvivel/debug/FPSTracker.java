/*
 * Times frames between paired beginFrame and endFrame calls. Every 50 frames it logs the average
 * time inside a pair, the average time between frames and the frame rate, then starts a new
 * window. A gap of at least RESET_FPS_GAP ms between beginFrame calls throws away the partial
 * window, so idle time is not averaged in.
 */
package com.zenvivel.debug;

import android.os.SystemClock;
import android.util.Log;

public class FPSTracker {

	private final long RESET_FPS_GAP = 1000;
	private boolean mEnabled = true;
	private boolean mLogToFile = false;
	private int mFrameCount = 0;
	private long mFrameTime = 0;
	private long mFrameStartTime = 0;
	private long mLastFrameTime = 0;
	private long mRecentStartTime = 0;
	private String mProfilerName = "default";

	public FPSTracker() {
	}
	
	public FPSTracker(String name) {
		mProfilerName = name;
	}
	
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}
	
	public void setLogToFile(boolean enabled) {
		mLogToFile = enabled;
	}
	
	public void beginFrame() {
		mRecentStartTime = 0;
		if (mEnabled) {
			long now = SystemClock.uptimeMillis();
			long delta = now - mLastFrameTime;
			if (delta >= RESET_FPS_GAP) {
				mFrameCount = 0;
				mFrameTime = 0;
				mFrameStartTime = 0;
			}
			mLastFrameTime = now;
			mRecentStartTime = now;
		}
	}
	
	public void endFrame() {
		if (mEnabled) {
			long now = SystemClock.uptimeMillis();
			// After each reset, the window starts at the first frame's begin time.
			if (mFrameStartTime == 0) {
				mFrameStartTime = mRecentStartTime;
			}
			mFrameTime += now - mRecentStartTime;
			if (++mFrameCount % 50 == 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(mProfilerName).append(": ");
				sb.append("self=").append(mFrameTime / (float) mFrameCount).append(" ms, ");
				sb.append("all=").append((now - mFrameStartTime) / (float) mFrameCount).append(" ms, ");
				// For example, 50 frames spread over 1000 ms give all=20.0 ms and fps=50.0.
				sb.append("fps=").append((1000.0f * mFrameCount) / (now - mFrameStartTime));
				Log.i("FPS", sb.toString());
				if (mLogToFile) {
					LOG.logF(sb.toString());
				}
				mFrameCount = 0;
				mFrameTime = 0;
				mFrameStartTime = 0;
			}
		}
	}
}
