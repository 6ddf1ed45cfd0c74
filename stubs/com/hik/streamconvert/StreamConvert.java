/* Stand-in for the vendor stream converter used for recording: a handle keeps the stream header and
 * writes it, then every block put in, to the record file (no conversion). */
package com.hik.streamconvert;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StreamConvert {
	private static final StreamConvert INSTANCE = new StreamConvert();

	private static class Job {
		byte[] header;
		OutputStream out;
	}

	private int mNextHandle = 0;
	private final Map<Integer, Job> mJobs = new HashMap<Integer, Job>();

	public static StreamConvert getInstance() {
		return INSTANCE;
	}

	public synchronized int Create(byte[] header, int headerLen, int targetType) {
		if (header == null || headerLen <= 0 || headerLen > header.length) {
			return -1;
		}
		Job job = new Job();
		job.header = Arrays.copyOf(header, headerLen);
		mJobs.put(mNextHandle, job);
		return mNextHandle++;
	}

	/**
	 * Checks only that keyBits equals the key's length in bits. The key is neither stored nor
	 * applied to the bytes that InputData writes.
	 */
	public synchronized boolean SetSecretKey(int handle, int keyType, byte[] key, int keyBits) {
		return mJobs.containsKey(handle) && key != null && keyBits == key.length * 8;
	}

	public synchronized boolean Start(int handle, String srcPath, String dstPath) {
		Job job = mJobs.get(handle);
		return job != null && job.out == null && open(job, dstPath);
	}

	private boolean open(Job job, String path) {
		try {
			job.out = new BufferedOutputStream(new FileOutputStream(path));
			job.out.write(job.header);
			return true;
		} catch (IOException e) {
			job.out = null;
			return false;
		}
	}

	public synchronized boolean InputData(int handle, int dataType, byte[] data, int len) {
		Job job = mJobs.get(handle);
		if (job == null || job.out == null) {
			return false;
		}
		try {
			job.out.write(data, 0, len);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized boolean ManualSwitch(int handle, String dstPath) {
		Job job = mJobs.get(handle);
		return job != null && close(job) && open(job, dstPath);
	}

	public synchronized boolean Stop(int handle) {
		Job job = mJobs.get(handle);
		return job != null && close(job);
	}

	private boolean close(Job job) {
		if (job.out == null) {
			return false;
		}
		try {
			job.out.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			job.out = null;
		}
	}

	public synchronized boolean Release(int handle) {
		Job job = mJobs.remove(handle);
		if (job != null && job.out != null) {
			close(job);
		}
		return job != null;
	}
}
