/* Stand-in for the vendor player's callbacks: a decoded frame, a file's index built, a file's end. */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {
	public interface PlayerDisplayCB {
		void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, int nReserved);
	}

	public interface PlayerFileRefCB {
		void onFileRefDone(int nPort);
	}

	public interface PlayerPlayEndCB {
		void onPlayEnd(int nPort);
	}
}
