package no.welraria.grbimport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Keeps one file downloaded from an HTTP URL. Each pass fetches the URL through an HttpGetThread
 * into the temporary file: the whole file the first time, only the rest after a broken transfer
 * (a range from the bytes already there), and after a finished one only a file changed since
 * (If-Modified-Since). A transfer idle longer than the given time is given up and resumed. The
 * finished file is moved to its place, its descriptor recorded and the state saved. A recurrent
 * thread then waits the interval (or a wakeup) and makes another pass.
 */
public class AliveThread implements Runnable {
	/** Resumes of a broken transfer in one pass before it waits for the next. */
	private static final int MAX_RESUMES = 10;
	private static int sThreadCount = 0;

	HttpClient mClient;
	URL mUrl;
	File mTmpFile;
	File mDstFile;
	/** The partial download in the temporary file, null when there is none. */
	HttpFileDescr mTmpFileDescr;
	/** The finished download in the destination file, null before the first. */
	HttpFileDescr mDstFileDescr;
	boolean mRecurrent;
	long mRecurrentInterval;
	long mMaxInactiveTime;
	AliveSerializer mSerializer;

	private final String mThreadId;
	private Thread mThread;
	private HttpGetThread mHttpGet;
	private volatile boolean mShouldStop;
	private boolean mWakeup;

	public AliveThread(HttpClient aClient, URL aUrl, File aTmpFile, File aDstFile, HttpFileDescr aTmpFileDescr,
			boolean aRecurrent, long aRecurrentInterval, long aMaxInactiveTime, AliveSerializer aSerializer) {
		mClient = aClient;
		mUrl = aUrl;
		mTmpFile = aTmpFile;
		mDstFile = aDstFile;
		mTmpFileDescr = aTmpFileDescr;
		mRecurrent = aRecurrent;
		mRecurrentInterval = aRecurrentInterval;
		mMaxInactiveTime = aMaxInactiveTime;
		mSerializer = aSerializer;
		synchronized (AliveThread.class) {
			mThreadId = "alive-" + (++sThreadCount);
		}
	}

	/**
	 * Starts the passes; while they run, the waiting thread is woken instead.
	 */
	public synchronized void start() {
		if (isAlive()) {
			wakeup();
			return;
		}
		mShouldStop = false;
		mThread = new Thread(this, mThreadId);
		mThread.start();
	}

	public synchronized void wakeup() {
		mWakeup = true;
		notifyAll();
	}

	public void abort() {
		mShouldStop = true;
		HttpGetThread get = mHttpGet;
		if (get != null) {
			get.abort();
		}
		wakeup();
	}

	public void setRecurrent(boolean aRecurrent) {
		mRecurrent = aRecurrent;
	}

	public boolean isAlive() {
		return mThread != null && mThread.isAlive();
	}

	/** True when the passes have ended. */
	public boolean isDoneRunning() {
		return mThread != null && !mThread.isAlive();
	}

	public long getNcurr() {
		HttpGetThread get = mHttpGet;
		return get == null ? 0 : get.getNcurr();
	}

	public long getNtot() {
		HttpGetThread get = mHttpGet;
		return get == null ? 0 : get.getNtot();
	}

	public String getThreadId() {
		return mThreadId;
	}

	public String toString() {
		HttpGetThread get = mHttpGet;
		return "AliveThread " + mThreadId + ": " + mUrl + " -> " + mDstFile + (mRecurrent ? " (recurrent)" : "")
				+ "\n" + (get == null ? "" : get.getState() + "\n" + get);
	}

	public void run() {
		while (!mShouldStop) {
			for (int resume = 0; !mShouldStop && !download() && resume < MAX_RESUMES; resume++) {
				GrbImportClient.prl("AliveThread resume " + mUrl + " from " + GrbImportClient.fileSz(mTmpFile));
			}
			if (!mRecurrent || mShouldStop) {
				break;
			}
			synchronized (this) {
				long end = System.currentTimeMillis() + mRecurrentInterval;
				for (long left = mRecurrentInterval; !mWakeup && !mShouldStop && left > 0; left = end - System.currentTimeMillis()) {
					try {
						wait(left);
					} catch (InterruptedException e) {
						break;
					}
				}
				mWakeup = false;
			}
		}
	}

	/**
	 * One transfer.
	 * @return false when it broke off and may be resumed
	 */
	private boolean download() {
		boolean resume = mTmpFileDescr != null && GrbImportClient.fileSz(mTmpFile) > 0;
		boolean ifChanged = !resume && mDstFileDescr != null && mDstFileDescr.isMatching(mDstFile);
		long offset = resume ? mTmpFile.length() : 0;
		GetMethod get = new GetMethod(mUrl.toString());
		HttpGetThread httpGet;
		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(mTmpFile, resume))) {
			httpGet = new HttpGetThread(mUrl, mClient, get, resume ? mTmpFileDescr : ifChanged ? mDstFileDescr : null, offset, out);
			mHttpGet = httpGet;
			httpGet.start();
			while (httpGet.isAlive()) {
				httpGet.mThisThr.join(Math.min(1000, mMaxInactiveTime));
				if (mShouldStop || System.currentTimeMillis() - httpGet.mLastEvent > mMaxInactiveTime) {
					httpGet.abort();
					get.abort();
				}
			}
		} catch (IOException | InterruptedException e) {
			GrbImportClient.prl("AliveThread " + mUrl + ": " + e);
			return true;
		} finally {
			get.releaseConnection();
		}

		if (httpGet.isResPartialModifiedErr()) {
			// the file changed since the part was fetched: start it again
			mTmpFileDescr = null;
			mTmpFile.delete();
			return false;
		}
		long ntot = httpGet.getNtot();
		if (httpGet.isResDone() && (ntot <= 0 || httpGet.getNcurr() >= ntot)) {
			mDstFile.delete();
			if (!mTmpFile.renameTo(mDstFile)) {
				GrbImportClient.prl("AliveThread: can not move " + mTmpFile + " to " + mDstFile);
				return true;
			}
			HttpFileDescr d = httpGet.getFileDescrOut();
			mDstFileDescr = new HttpFileDescr(mUrl, d.mURLLastModifiedStr, d.mURLentityTag, d.mHttpStatusCode,
					mDstFile.length(), mDstFile.lastModified());
			mTmpFileDescr = null;
			mSerializer.marshal();
			return true;
		}
		if (httpGet.getFileDescrOut() != null && httpGet.getNcurr() > 0) {
			// broken off: keep the part to resume from
			mTmpFileDescr = httpGet.getFileDescrOut();
			mSerializer.marshal();
			return false;
		}
		// not modified, not found or no answer
		return true;
	}
}
