/*
 * Collects diagnostics for one playback session: start and end stamp wall-clock times and derive
 * the play time, beginBuffer and endBuffer record each buffering stall with its position, and
 * setParams and setFragLength attach media details. toString dumps every field, including the
 * stall list, as one string.
 */
package com.qihoo.qplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PlayerDoctor {
	private String mTitle;
	private String mXstm;
	private List<String> mFragList;
	private int[] mFragLengthArray = new int[0];
	private long mDuration;
	/**
	 * Milliseconds between start and end, set only by end.
	 */
	private long mPlayTime;
	private long mStartTime;
	private long mEndTime;
	private List<BufferAction> mBufferActionList = new ArrayList<BufferAction>();
	
	/**
	 * Stall currently open; endBuffer leaves this reference in place rather than clearing it.
	 */
	private BufferAction mBufferingAction;
	
	static class BufferAction{
		public final PlayerDoctor doctor;
		long startTime;
		long endTime;
		long position;
		
		BufferAction(PlayerDoctor doctor){
			this.doctor = doctor;
		}
		
		@Override
		public String toString() {
			return "BufferAction [startTime=" + startTime + ", endTime=" + endTime + ", position=" + position + "]";
		}
	}

	public PlayerDoctor() {
		
	}
	
	public void beginBuffer(long position){
		mBufferingAction = new BufferAction(this);
		mBufferingAction.position = position;
		mBufferingAction.startTime =System.currentTimeMillis();
	}
	
	/**
	 * Because the open stall is not cleared, a repeated endBuffer re-adds that same object with a
	 * new endTime; with no stall ever begun it records a zero-length entry at position 0.
	 */
	public void endBuffer(){
		if (mBufferingAction != null){
			mBufferingAction.endTime =System.currentTimeMillis();
			mBufferActionList.add(mBufferingAction);
		} else {
			mBufferingAction = new BufferAction(this);
			mBufferingAction.startTime = mBufferingAction.endTime = System.currentTimeMillis();
			mBufferActionList.add(mBufferingAction);
		}
	}
	
	public void end(){
		mEndTime = System.currentTimeMillis();
		// If start was never called, mStartTime is 0 and the play time equals the current epoch
		// milliseconds.
		mPlayTime = (mEndTime - mStartTime);
	}
	
	public void setFragLength(int[] lengthArray){
		// The array is kept by reference, so later changes by the caller show up in toString.
		mFragLengthArray = lengthArray;
	}
	
	public void setParams(long duration, String tile, String xstm, List<String> fraglist){
		mDuration = duration;
		this.mTitle = tile;
		this.mXstm = xstm;
		this.mFragList = fraglist;
	}

	public void start(){
		mStartTime = System.currentTimeMillis();
	}

	@Override
	public String toString() {
		return "PlayerDoctor [mTitle=" + mTitle + ", mXstm=" + mXstm + ", mFragList=" + mFragList
				+ ", mFragLengthArray=" + Arrays.toString(mFragLengthArray) + ", mDuration=" + mDuration
				+ ", mPlayTime=" + mPlayTime + ", mStartTime=" + mStartTime + ", mEndTime=" + mEndTime
				+ ", mBufferActionList=" + mBufferActionList + "]";
	}
}
