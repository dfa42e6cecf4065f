/*
 * Base for worker threads that add themselves to a shared list when constructed and remove
 * themselves when run ends, even if doBusiness throws. Canceling only sets a volatile flag, which
 * subclasses have to check themselves.
 */
package com.dalnolia.commontools;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务线程。运行中的线程都记在mThreads里，ActivityJumpControl.cancelAllThread可一起取消；
 * 取消后的线程不再回报结果
 */
public abstract class BaseBussinessThread extends Thread {

	public static List<BaseBussinessThread> mThreads = new ArrayList<BaseBussinessThread>();

	private volatile boolean mCanceled = false;

	public BaseBussinessThread() {
		synchronized (mThreads) {
			mThreads.add(this);
		}
	}

	public void setCanceled() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	@Override
	public void run() {
		try {
			doBusiness();
		} finally {
			synchronized (mThreads) {
				mThreads.remove(this);
			}
		}
	}

	protected abstract void doBusiness();
}
