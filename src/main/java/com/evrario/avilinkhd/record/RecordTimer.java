package com.evrario.avilinkhd.record;

import java.util.Iterator;
import java.util.LinkedList;

/**
 *<br>Class description:定义录像定时器类，该类实现Runnable
 */
class RecordTimer implements Runnable
{
	public interface IRecordTimerCallback
	{
		void OnRecordTimerCallback();
	}
	
	/**
	 * A single shared timer serves all recordings.
	 */
	static RecordTimer mInstance = null;
	private Thread mThread = null;
	private boolean mQuitFlag = false;
	
	synchronized static public RecordTimer getInstance()
	{
		if(mInstance == null) {
			mInstance = new RecordTimer();
		}
		
		return mInstance;
	}
	
	private LinkedList<IRecordTimerCallback> mObServerList = new LinkedList<IRecordTimerCallback>();

	public synchronized void registerRecordTimerCallback(IRecordTimerCallback observer)
	{
		
		synchronized (mObServerList)
		{
			mObServerList.add(observer);
		}

		// A thread is created only when none is running. It is started again after the last
		// observer leaves.
		if (mThread == null)
		{
			mQuitFlag = false;
			mThread = new Thread(this);
			mThread.start();
		}
	}
	
	public void unregisterRecordTimerCallback(IRecordTimerCallback observer)
	{
		// The list lock is not taken inside this object's lock, since a tick holds the list lock
		// while a callback may unregister. A stop from a tick may already have ended the thread.
		synchronized (mObServerList)
		{
			mObServerList.remove(observer);
		}

		synchronized (this)
		{
			// The thread is stopped only when the last observer has gone.
			if (mObServerList.isEmpty() && mThread != null)
			{
				mQuitFlag = true;
				// 在定时器线程内注销时不能等待自身结束
				if (mThread != Thread.currentThread())
				{
					try
					{
						// Waits up to about one sleep period plus any running callbacks.
						mThread.join();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				mThread = null;
			}
		}
	}

	@Override
	public void run()
	{
		
		// The quit flag is checked once per second, so the loop ends after at most one more round
		// of callbacks.
		while (!mQuitFlag)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			
			// The lock keeps register and unregister from changing the list while it is being
			// iterated.
			synchronized (mObServerList)
			{
				Iterator<IRecordTimerCallback> iter = new LinkedList<IRecordTimerCallback>(mObServerList).iterator();
				while( iter.hasNext() )
				{
					iter.next().OnRecordTimerCallback();
				}
			}
		}
	}
}
