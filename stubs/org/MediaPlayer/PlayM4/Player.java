/* Stand-in for the vendor's decoder and renderer (PlayM4). Ports are handed out and freed. A port opened
 * on a stream buffers what is put in (up to the size given) and a clock decodes it at 25 frames a
 * second; a port opened on a file (a 40-byte header, then the frames, as recorded) plays it the same
 * way and calls the end callback at its end. Frames are 64 bytes and begin with their time in ms.
 * The picture is a blank grey 704x576 JPEG. Errors: 1 call out of order, 2 bad parameter,
 * 3 file unreadable, 4 buffer full. */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Player {
	public static class MPInteger {
		public int value;
	}

	public static class MPSystemTime {
		public int year, month, day, hour, min, sec;
	}

	private static final int PORTS = 32, HEADER = 40, FRAME = 64, FRAME_MS = 40, WIDTH = 704, HEIGHT = 576;
	private static final Player INSTANCE = new Player();

	private static class Port {
		int error, start, len, cap, frames, frame;
		boolean open, file, playing, paused, ended;
		byte[] data;
		long decoded, owed, last, time;
		PlayerCallBack.PlayerDisplayCB display;
		PlayerCallBack.PlayerPlayEndCB end;
		PlayerCallBack.PlayerFileRefCB ref;
	}

	private final Port[] mPorts = new Port[PORTS];
	private Timer mClock;
	private byte[] mJpeg;

	public static Player getInstance() {
		return INSTANCE;
	}

	private Port port(int port) {
		return port >= 0 && port < PORTS ? mPorts[port] : null;
	}

	private static boolean fail(Port p, int error) {
		if (p != null) {
			p.error = error;
		}
		return false;
	}

	public synchronized int getPort() {
		for (int i = 0; i < PORTS; i++) {
			if (mPorts[i] == null) {
				mPorts[i] = new Port();
				return i;
			}
		}
		return -1;
	}

	public synchronized boolean freePort(int port) {
		if (port(port) == null) {
			return false;
		}
		mPorts[port] = null;
		return true;
	}

	public synchronized int getLastError(int port) {
		Port p = port(port);
		return p == null ? 2 : p.error;
	}

	/**
	 * The mode argument is ignored, so every port buffers the same way; the real PlayM4 uses it to
	 * choose real-time or file-stream handling.
	 */
	public synchronized boolean setStreamOpenMode(int port, int mode) {
		Port p = port(port);
		if (p == null || p.open) {
			return fail(p, 1);
		}
		return true;
	}

	/**
	 * Only the key's length is checked and the key is not kept, so frames are never decrypted; the
	 * real PlayM4 uses the key to decrypt an encrypted stream.
	 */
	public synchronized boolean setSecretKey(int port, int type, byte[] key, int bits) {
		Port p = port(port);
		if (p == null || key == null || bits != key.length * 8) {
			return fail(p, 2);
		}
		return true;
	}

	public synchronized boolean openStream(int port, byte[] header, int size, int bufSize) {
		Port p = port(port);
		if (p == null || p.open) {
			return fail(p, 1);
		} else if (header == null || size <= 0 || size > header.length || bufSize < FRAME) {
			return fail(p, 2);
		}
		p.open = true;
		p.data = new byte[Math.min(bufSize, 64 * 1024)];
		p.cap = bufSize;
		return true;
	}

	public synchronized boolean inputData(int port, byte[] buf, int size) {
		Port p = port(port);
		if (p == null || !p.open || p.file) {
			return fail(p, 1);
		} else if (buf == null || size < 0 || size > buf.length) {
			return fail(p, 2);
		} else if (p.len + size > p.cap) {
			return fail(p, 4);
		}
		if (p.start + p.len + size > p.data.length) {
			byte[] d = p.len + size > p.data.length
					? new byte[Math.min(p.cap, Math.max(p.data.length * 2, p.len + size))] : p.data;
			System.arraycopy(p.data, p.start, d, 0, p.len);
			p.data = d;
			p.start = 0;
		}
		System.arraycopy(buf, 0, p.data, p.start + p.len, size);
		p.len += size;
		return true;
	}

	public synchronized boolean openFile(int port, String path) {
		Port p = port(port);
		if (p == null || p.open) {
			return fail(p, 1);
		}
		byte[] data;
		try {
			RandomAccessFile f = new RandomAccessFile(path, "r");
			try {
				data = new byte[(int) f.length()];
				f.readFully(data);
			} finally {
				f.close();
			}
		} catch (IOException e) {
			return fail(p, 3);
		}
		if (data.length < HEADER + FRAME) {
			return fail(p, 3);
		}
		p.open = true;
		p.file = true;
		p.data = data;
		p.frames = (data.length - HEADER) / FRAME;
		if (p.ref != null) {
			p.ref.onFileRefDone(port);
		}
		return true;
	}

	private boolean close(int port, boolean file) {
		Port p = port(port);
		if (p == null || !p.open || p.file != file) {
			return fail(p, 1);
		}
		mPorts[port] = new Port();
		mPorts[port].display = p.display;
		mPorts[port].end = p.end;
		mPorts[port].ref = p.ref;
		return true;
	}

	public synchronized boolean closeStream(int port) {
		return close(port, false);
	}

	public synchronized boolean closeFile(int port) {
		return close(port, true);
	}

	/**
	 * The surface is ignored and frames reach only the display callback; the real PlayM4 renders
	 * them into the given surface.
	 */
	public synchronized boolean play(int port, SurfaceHolder holder) {
		Port p = port(port);
		if (p == null || !p.open) {
			return fail(p, 1);
		}
		p.playing = true;
		p.paused = false;
		p.owed = 0;
		p.last = System.currentTimeMillis();
		if (mClock == null) {
			mClock = new Timer("PlayM4 clock", true);
			mClock.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					tick();
				}
			}, FRAME_MS / 2, FRAME_MS / 2);
		}
		return true;
	}

	public synchronized boolean stop(int port) {
		Port p = port(port);
		if (p == null || !p.playing) {
			return fail(p, 1);
		}
		p.playing = false;
		return true;
	}

	public synchronized boolean pause(int port, int pause) {
		Port p = port(port);
		if (p == null || !p.playing) {
			return fail(p, 1);
		}
		p.paused = pause != 0;
		return true;
	}

	/**
	 * Sound is never played here, and stopSound has nothing to stop; the real PlayM4 starts and
	 * stops audio output.
	 */
	public synchronized boolean playSound(int port) {
		Port p = port(port);
		if (p == null || !p.open) {
			return fail(p, 1);
		}
		return true;
	}

	public synchronized boolean stopSound() {
		return true;
	}

	public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
		Port p = port(port);
		if (p != null) {
			p.display = cb;
		}
		return p != null;
	}

	public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB cb) {
		Port p = port(port);
		if (p != null) {
			p.end = cb;
		}
		return p != null;
	}

	public synchronized boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB cb) {
		Port p = port(port);
		if (p != null) {
			p.ref = cb;
		}
		return p != null;
	}

	/**
	 * Region and surface are ignored; the real PlayM4 attaches the window to, or detaches it from,
	 * that display region.
	 */
	public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
		Port p = port(port);
		if (p == null || !p.open) {
			return fail(p, 1);
		}
		return true;
	}

	/** Seconds. */
	public synchronized long getFileTime(int port) {
		Port p = port(port);
		return p != null && p.file ? (long) p.frames * FRAME_MS / 1000 : 0;
	}

	public synchronized int getFileTotalFrames(int port) {
		Port p = port(port);
		return p != null && p.file ? p.frames : 0;
	}

	public synchronized float getPlayPos(int port) {
		Port p = port(port);
		return p != null && p.file ? (float) p.frame / p.frames : 0;
	}

	public synchronized boolean setCurrentFrameNum(int port, int frame) {
		Port p = port(port);
		if (p == null || !p.file) {
			return fail(p, 1);
		} else if (frame < 0 || frame >= p.frames) {
			return fail(p, 2);
		}
		p.frame = frame;
		p.ended = false;
		return true;
	}

	/** Seconds. */
	public synchronized int getPlayedTime(int port) {
		Port p = port(port);
		return p == null ? 0 : (int) ((p.file ? p.frame : p.decoded) * FRAME_MS / 1000);
	}

	/** The time of the frame decoded last. */
	public synchronized boolean getSystemTime(int port, MPSystemTime time) {
		Port p = port(port);
		if (p == null || p.time <= 0) {
			return fail(p, 1);
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(p.time);
		time.year = c.get(Calendar.YEAR);
		time.month = c.get(Calendar.MONTH) + 1;
		time.day = c.get(Calendar.DAY_OF_MONTH);
		time.hour = c.get(Calendar.HOUR_OF_DAY);
		time.min = c.get(Calendar.MINUTE);
		time.sec = c.get(Calendar.SECOND);
		return true;
	}

	public synchronized int getSourceBufferRemain(int port) {
		Port p = port(port);
		return p == null || p.file ? 0 : p.len;
	}

	/**
	 * The size is fixed at 704x576 whatever was put in; the real PlayM4 reports the size of the
	 * decoded picture.
	 */
	public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
		Port p = port(port);
		if (p == null || !p.open) {
			return fail(p, 1);
		}
		width.value = WIDTH;
		height.value = HEIGHT;
		return true;
	}

	/** The picture of the frame decoded last. */
	public synchronized boolean getJPEG(int port, byte[] buf, int size, MPInteger jpegSize) {
		// The same blank picture is copied whatever the frames held; the real PlayM4 encodes the
		// frame it decoded last.
		Port p = port(port);
		if (p == null || !p.open || p.decoded == 0) {
			return fail(p, 1);
		}
		if (mJpeg == null) {
			mJpeg = blankJpeg(WIDTH, HEIGHT);
		}
		if (mJpeg.length > size || size > buf.length) {
			return fail(p, 2);
		}
		System.arraycopy(mJpeg, 0, buf, 0, mJpeg.length);
		jpegSize.value = mJpeg.length;
		return true;
	}

	/** Decodes the frames due on every playing port; a file that ran out has ended. */
	private void tick() {
		List<Integer> ended = new ArrayList<Integer>();
		List<PlayerCallBack.PlayerPlayEndCB> ends = new ArrayList<PlayerCallBack.PlayerPlayEndCB>();
		synchronized (this) {
			long now = System.currentTimeMillis();
			for (int i = 0; i < PORTS; i++) {
				Port p = mPorts[i];
				if (p == null || !p.open) {
					continue;
				}
				long passed = now - p.last;
				p.last = now;
				if (!p.playing || p.paused || p.ended) {
					continue;
				}
				for (p.owed += passed; p.owed >= FRAME_MS; p.owed -= FRAME_MS) {
					int at;
					if (p.file && p.frame < p.frames) {
						at = HEADER + p.frame++ * FRAME;
					} else if (!p.file && p.len >= FRAME) {
						at = p.start;
						p.start += FRAME;
						p.len -= FRAME;
					} else {
						break;
					}
					p.decoded++;
					p.time = ByteBuffer.wrap(p.data, at, 8).getLong();
					if (p.display != null) {
						p.display.onDisplay(i, Arrays.copyOfRange(p.data, at, at + FRAME), FRAME, WIDTH, HEIGHT,
								(int) (p.decoded * FRAME_MS), 0, 0);
					}
				}
				if (p.owed >= FRAME_MS) {
					p.owed = 0;
					if (p.file) {
						p.ended = true;
						if (p.end != null) {
							ended.add(i);
							ends.add(p.end);
						}
					}
				}
			}
		}
		for (int i = 0; i < ends.size(); i++) {
			ends.get(i).onPlayEnd(ended.get(i));
		}
	}

	/** A baseline grey JPEG: each 8x8 block is a zero DC difference and an end of block, one bit each. */
	private static byte[] blankJpeg(int width, int height) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		write(o, 0xFF, 0xD8, 0xFF, 0xDB, 0, 67, 0);
		for (int i = 0; i < 64; i++) {
			o.write(1);
		}
		write(o, 0xFF, 0xC0, 0, 11, 8, height >> 8, height & 0xFF, width >> 8, width & 0xFF, 1, 1, 0x11, 0);
		for (int table : new int[] { 0x00, 0x10 }) {
			write(o, 0xFF, 0xC4, 0, 20, table, 1);
			for (int i = 0; i < 16; i++) {
				o.write(0);
			}
		}
		write(o, 0xFF, 0xDA, 0, 8, 1, 1, 0, 0, 63, 0);
		int bits = 2 * ((width + 7) / 8) * ((height + 7) / 8);
		for (int i = 0; i < bits / 8; i++) {
			o.write(0);
		}
		if (bits % 8 != 0) {
			o.write(0xFF >> (bits % 8));
		}
		write(o, 0xFF, 0xD9);
		return o.toByteArray();
	}

	private static void write(ByteArrayOutputStream o, int... bytes) {
		for (int b : bytes) {
			o.write(b);
		}
	}
}
