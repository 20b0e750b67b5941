package com.google.android.gms.games.achievement;

/**
 * Stand-in for Google Play games services' Achievement (the service is not served here): its
 * steps and state, which update moves; a standard achievement has 0 steps in total.
 */
public class Achievement
{
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	private final String mId;
	private final int mType;
	private final int mTotalSteps;
	private int mCurrentSteps;
	private int mState = STATE_REVEALED;
	private long mLastUpdated;

	public Achievement(String id, int type, int totalSteps)
	{
		mId = id;
		mType = type;
		mTotalSteps = totalSteps;
	}

	/** Sets the steps, at most the total; reaching the total unlocks it. Returns whether it is unlocked. */
	public boolean update(int steps)
	{
		mCurrentSteps = Math.min(steps, mTotalSteps);
		if (mCurrentSteps == mTotalSteps)
			mState = STATE_UNLOCKED;
		mLastUpdated = System.currentTimeMillis();
		return mState == STATE_UNLOCKED;
	}

	public String getAchievementId()
	{
		return mId;
	}

	public int getType()
	{
		return mType;
	}

	public int getCurrentSteps()
	{
		return mCurrentSteps;
	}

	public int getTotalSteps()
	{
		return mTotalSteps;
	}

	public long getLastUpdatedTimestamp()
	{
		return mLastUpdated;
	}

	public int getState()
	{
		return mState;
	}
}
