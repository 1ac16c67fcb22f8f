package com.zenvivel.debug;

import android.os.SystemClock;

/**
 * This class is used to profile a certain number of events, providing such
 * information as number of events, average event time, longest time, and shortest
 * time.
 *
 * To use the profiler, create an instance with the desired number of records
 * to track, for example:
 * <pre>
 * Profiler profiler = new Profiler(3);
 * </pre>
 *
 * This will create a profiler instance with 3 records. By convention, we start
 * index at 0, so the profil records will be accessed from 0, 1, 2.
 */
public class Profiler {

	/**
	 * One record per index, with times in uptime milliseconds. A value of 0 means "not set yet".
	 */
	protected class ProfileRecord {
		
		private long mProfileStartTime;
		private long mTotalTime;
		private long mStartTime;
		private long mMinTime;
		private long mMaxTime;
		private long mCount;
	
		void startEvent(long eventTime) {
	    	mStartTime = eventTime;
	    	// The first start after a reset marks the start of the window used by the elapsed
	    	// getters.
	    	if (mProfileStartTime == 0) {
	    		mProfileStartTime = mStartTime;
	    	}
		}
		
		long stopEvent(long eventTime) {
			// Without a preceding startEvent, the last start time is used, or 0 after a reset.
			long elapse = eventTime - mStartTime;
			mTotalTime += elapse;
			// 0 doubles as "no value", so a zero-length minimum is replaced by the next event.
			// Events of 0 and 5 ms report a minimum of 5.
			if (mMinTime == 0 || elapse < mMinTime) {
				mMinTime = elapse;
			}
			if (mMaxTime == 0 || elapse > mMaxTime) {
				mMaxTime = elapse;
			}
			mCount ++;
			return elapse;
		}
		
		float getAverageTime() {
			// 0 when no event has stopped yet.
			return mCount > 0 ? (float) mTotalTime / (float) mCount : 0;
		}
		
		long getMinTime() {
			return mMinTime;
		}
		
		long getMaxTime() {
			return mMaxTime;
		}
		
		long getElapsedTime(long currentTime) {
			return currentTime - mProfileStartTime;
		}
		
		/**
		 * Wall time since the first start divided by stopped events. Four events over 200 ms give
		 * 50.
		 */
		float getElapsedAverageTime(long currentTime) {
			long elapsedTime = getElapsedTime(currentTime);
			return mCount > 0 ? (float) elapsedTime / (float) mCount : 0;
		}
		
		long getEventCount() {
			return mCount;
		}
		
		void reset() {
			mProfileStartTime = 0;
			mTotalTime = 0;
	    	mStartTime = 0;
			mMinTime = 0;
			mMaxTime = 0;
			mCount = 0;
		}
	}
	
	private int mProfileCount = 0;
	private ProfileRecord[] mProfiles;

	/**
	 * A negative count throws NegativeArraySizeException.
	 */
	public Profiler(int maxCount) {
		mProfileCount = maxCount;
		mProfiles = new ProfileRecord[mProfileCount];
		for (int i = 0; i < mProfileCount; i++) {
			mProfiles[i] = new ProfileRecord();
		}
	}
	
	/**
	 * Only the upper bound is checked. An index at or above the count is ignored, and the getters
	 * return 0 for it. A negative index throws ArrayIndexOutOfBoundsException.
	 */
	public void startEvent(int index) {
		if (index < mProfileCount) {
			mProfiles[index].startEvent(SystemClock.uptimeMillis());
	    }
	}

	public long stopEvent(int index) {
		long result = 0;
		if (index < mProfileCount) {
			result = mProfiles[index].stopEvent(SystemClock.uptimeMillis());
		}
		return result;
	}
	
	public void resetAll() {
		for (int i = 0; i < mProfileCount; i++) {
			mProfiles[i].reset();
		}
	}
	
	public void reset(int index) {
		if (index < mProfileCount) {
			mProfiles[index].reset();
		}
	}

	public float getAverageTime(int index) {
		float result = 0;
		if (index < mProfileCount) {
			result = mProfiles[index].getAverageTime();
		}
		return result;
	}
	
	public long getMinTime(int index) {
		long result = 0;
		if (index < mProfileCount) {
			result = mProfiles[index].getMinTime();
		}
		return result;
	}
	
	public long getMaxTime(int index) {
		long result = 0;
		if (index < mProfileCount) {
			result = mProfiles[index].getMaxTime();
		}
		return result;
	}
	
	public long getElapsedTime(int index) {
		long result = 0;
		if (index < mProfileCount) {
			result = mProfiles[index].getElapsedTime(SystemClock.uptimeMillis());
		}
		return result;
	}
	
	public float getElapsedAverageTime(int index) {
		float result = 0;
		if (index < mProfileCount) {
			result = mProfiles[index].getElapsedAverageTime(SystemClock.uptimeMillis());
		}
		return result;
	}
	
	public long getEventCount(int index) {
		long result = 0;
		if (index < mProfileCount) {
			result = mProfiles[index].getEventCount();
		}
		return result;
	}
}
