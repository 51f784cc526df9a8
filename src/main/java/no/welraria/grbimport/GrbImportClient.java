/*
 * Keeps a set of URLs to download, each paired with its own AliveThread, which downloads into a
 * temporary folder under the download folder before the destination file is produced there. The
 * URL-to-thread map is the shared state: inserting or removing a URL rewrites a serialized
 * snapshot of it (URL, recurrence flag, file descriptors, file name) through marshal. A new client
 * starts with an empty map, so unMarshal must run before inserts to reload earlier URLs and
 * restart the recurring ones. The static helpers cover Java object (de)serialization and a polling
 * test runner used by main.
 */
package no.welraria.grbimport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;

/** 
 *
 * Continuously download one or more files even after unintended conditions.  
 *
 * Download client supports a fixed set of urls for retrieval, 
 * all of the files are tries downloaded. 
 *
 */
public class GrbImportClient implements AliveSerializer {
	public final static String TEMP_DIR = "import_requests";      // location for temporary files
    public final static String IMPORTLIST_FILENAME = "gribimportclient.lst";
	File mSerializeFile;
	File mTmpSerializeFile;
	File mTempDir;
	File mDnloadDir;

	/**
	 * Overwritten by the constructor; in milliseconds, like the inactivity limit below.
	 */
	long mRecurrentInterval=600000;   //10 minutes
	long mMaxInactiveTime=30000;

	MultiThreadedHttpConnectionManager mConnectionManager=new MultiThreadedHttpConnectionManager();
	HttpClient mClient = new HttpClient(mConnectionManager);
	
	/**
	 * Keyed by URL with one AliveThread per key, so a URL can never have two threads here.
	 */
	private Map mURLMap=new HashMap();//threads
	
	private void initCredentials(){
		mClient.getState().setCredentials("www.verisign.com", null, 
				new UsernamePasswordCredentials("username", "password"));
	}
	
	public GrbImportClient(File aDownloadDir, long aRecurrentInterval){

		mRecurrentInterval=aRecurrentInterval;
		mDnloadDir=aDownloadDir;
		// The serialized list lives inside the temporary folder, but its temporary copy is written
		// in the download folder, so marshal's rename moves the file between the two.
		mTempDir=new File(aDownloadDir,TEMP_DIR);
		mSerializeFile=new File(mTempDir,IMPORTLIST_FILENAME);
		mTmpSerializeFile=new File(mDnloadDir,"tmp_"+IMPORTLIST_FILENAME);
		if(!mTempDir.exists()) 
			mTempDir.mkdir();//TODO check success
	}
	
	/**
	 * Counts only threads whose isAlive is true, so threads never started or already finished are
	 * excluded.
	 */
	public int getNumAliveThreads(){
		int N=0;
		AliveThread []ts=getURLThreads();
			for(int i=0;i<ts.length;i++){
				AliveThread t = ts[i];
				if(t.isAlive()) N++;	
			}
			return N;
	}

	static long fileSz(File aFile){
		return (aFile==null)?0:aFile.length();
	}
	
	/**
	 * Builds an open-ended HTTP Range value, e.g. 1024 gives "bytes=1024-", asking for everything
	 * from that byte offset to the end.
	 */
	static String getHttpRangeString(long fromByte){

		return "bytes="+fromByte+"-";
	}
	
	/**
	 * Only the client field is updated here; each existing thread is woken so it can act on the
	 * change.
	 */
	public void setRecurrentInterval(long aRecurrentInterval){
		mRecurrentInterval=aRecurrentInterval;
		//restart
		Iterator it = mURLMap.values().iterator();
		while(it.hasNext()){
			AliveThread thr = (AliveThread)it.next();
			thr.wakeup();
		}
	}

	/**
	 * Returns true when the sleep was interrupted and false when it ran its full length; callers
	 * here ignore the result.
	 */
	private static boolean delay(long aMillis){
		try { Thread.sleep(aMillis);	}
		catch (InterruptedException e) {
			return true;
		}
		return false;
	}
	/**
	 * Returns null, after printing the stack trace, when the string is not a valid URL.
	 */
	public AliveThread insertURL(String aURL, String aDstFilename){
		try {
			return insertURL(new URL(aURL),aDstFilename);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}
	private AliveThread newAliveThread(URL aURL, String aDstName){
		// Without an explicit name, the last path segment of the URL is used, so "/a/b/test.bin"
		// becomes "test.bin".
		String filename=(aDstName==null)?(new File(aURL.getFile()).getName()):aDstName;
		//TODO exception if filename is still null.
		
		File dstf=new File(mDnloadDir, filename);
		// The temporary and destination files share one name, so two URLs ending in the same file
		// name map to the same files.
		File tmpf=new File(mTempDir, filename);
		AliveThread t=new AliveThread(mClient, aURL,tmpf,dstf,null,false,
							mRecurrentInterval,mMaxInactiveTime, 
							this
					 ); 
		return t;
	}
	
	/**
	 * Insert new URL into the file set to download
	 * @param aURL
	 * @param aDstFilename - destination filename (null->from URL)
     * @return alivethread created 
	 */
	public AliveThread insertURL(URL aURL, String aDstFilename){
		
		// An already-known URL returns its existing thread and keeps the given file name unused;
		// only a new entry triggers marshal.
		AliveThread thr=(AliveThread)mURLMap.get(aURL);
		if(thr==null){
			thr=newAliveThread(aURL, aDstFilename);
			mURLMap.put(aURL,thr);
			marshal();//serialize map
		}
		return thr;
	}
	
    public void stopAll(){
		Iterator it = mURLMap.values().iterator();

		while(it.hasNext()){
			AliveThread thread=(AliveThread)it.next();
			if(thread==null) continue;//error
			thread.abort();			
		}
			
    }
	/**
	 *THis URL is removed from the set to download 
     *abort download if present
	 */
	public void removeURL(URL aUrl){
        AliveThread ut=getURLThread(aUrl);
        
        if(ut==null) return; //nothing to remove
        ut.abort();  // terminate running thread
        mURLMap.remove(aUrl);
        marshal();//update state
    }
	
	public AliveThread getURLThread(URL aURL){
		return (AliveThread)mURLMap.get(aURL);
	}
	
	public AliveThread[] getURLThreads(){
		return (AliveThread[]) mURLMap.values().toArray(new AliveThread[0]);
	}
	
	public  URL[] getURLs(){
		return (URL[]) mURLMap.keySet().toArray(new URL[0]);
		
	}

	public void startDownload(URL aURL,	String aDstFilename, boolean aAutorun){
		AliveThread thr=insertURL(aURL,aDstFilename);
		if(thr==null){ return; }
		// The flag is set before start and persisted again afterwards, so the saved list records
		// the chosen autorun state.
		thr.mRecurrent=aAutorun;	
		thr.start(); 
		marshal();
	}
	
	public boolean setAutorun(URL aURL, boolean aAutorun){
		AliveThread thr=(AliveThread)mURLMap.get(aURL);
		if(thr==null){
			return false;
		}
		thr.mRecurrent=aAutorun;
		thr.start();
		return true;
	}
	

	
	static void pr(String s){System.out.print(s);}
	static void prl(String s){System.out.println(s);}
	
	/* poll and wait until all threads are terminated   */
	void waitForThreads(){
		delay(100);
		while(getNumAliveThreads()>0){ 
			delay(1000);
			prl("wait..");
		}
	}

	public static Object parseObject(File aFile){
		// Returns null for a missing file, a directory, or any read or class-loading failure,
		// printing the exception message.
		if((aFile==null)||(!aFile.isFile())) return null;
		String ex_msg="";
		try {
			FileInputStream fis = new FileInputStream(aFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			ois.close();
			return obj;
		}catch(java.io.IOException e){ex_msg=e.getMessage();}
		catch(ClassNotFoundException e){ex_msg=e.getMessage();}
		catch(Exception e) {ex_msg=e.getMessage();}
		prl("Object parse(importjobs) exception: "+ex_msg);
		return null;
	}
	
	public static boolean serializeObject(File aFile, Object aObj){
		// Returns false for a null file or object and when writing fails.
		if((aFile==null)||(aObj==null)) return false; 
		try{
			FileOutputStream fos = new FileOutputStream(aFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(aObj);
			oos.close();
			return true;
		}
		catch(java.io.IOException e) {
			e.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A serializable snapshot of one thread's settings, so the threads themselves are not written.
	 */
	static class URLinf implements Serializable{
		URL mUrl;
        boolean mRecurrent;
		HttpFileDescr mTmpFileDescr;
		HttpFileDescr mDstFileDescr;
		String mFileName;

		public URLinf(AliveThread t){
			mUrl=t.mUrl;
			mRecurrent=t.mRecurrent;
			mTmpFileDescr=t.mTmpFileDescr;
			mDstFileDescr=t.mDstFileDescr;
			mFileName=t.mDstFile.getName();
		}
	}
	static class GITserializer implements Serializable{
		URLinf[] mURLinfs;

		GITserializer(GrbImportClient aImportClient){
			ArrayList list=new ArrayList();
			AliveThread []threads=aImportClient.getURLThreads();
			for(int i=0; i<threads.length;i++){
				AliveThread thr=threads[i];
				if(thr==null) continue;
                list.add(new URLinf(thr));
            }
            mURLinfs=(URLinf[])list.toArray(new URLinf[0]);
        }
    }
    
    /** synchronized writing via temp file, then rename
    */
    public synchronized boolean marshal(){
        
        // Writing to the temporary file first means a failed write returns false and leaves the
        // existing list file untouched.
        boolean ok=serializeObject(mTmpSerializeFile,new GITserializer(this));
        if(!ok) return false;
        
        // The old list is deleted before the rename.
        if(mSerializeFile.isFile())
            mSerializeFile.delete();
        return mTmpSerializeFile.renameTo(mSerializeFile);
    }

    public boolean unMarshal(){
        GITserializer s=(GITserializer)parseObject(mSerializeFile);
    	if(s==null) return false;
		URLinf[] infs=s.mURLinfs;
		if(infs==null) return false;
		// URLThreads:
		for(int i=0;i<infs.length;i++){
			URLinf inf=infs[i]; 
			// Threads are rebuilt from the saved file name; only the destination descriptor is
			// copied back, not the temporary one.
			AliveThread t = newAliveThread(inf.mUrl,inf.mFileName); 
            t.setRecurrent(inf.mRecurrent);
			t.mDstFileDescr=inf.mDstFileDescr;
			// An entry already in the map under the same URL is replaced, and the reloaded list is
			// not written back.
			mURLMap.put(inf.mUrl, t);
            // Only recurring entries restart automatically; others wait for startDownload or
            // setAutorun.
            if(t.mRecurrent) t.start();
		}
		return true;	
	}
	
	
	/**
	 * Polls once a second and returns elapsed whole seconds; a limit of 0 or less disables the
	 * timeout, otherwise with a limit of 5 the thread is aborted once sec reaches 6.
	 */
	private static long runThread(AliveThread thr,long stop_after_sec){
		thr.mRecurrent=false;
		thr.start(); 
		prl("\nThread start: "+thr.getThreadId());
		prl(thr.toString());
		delay(1*1000);

		long t0 = System.currentTimeMillis();
		long t1=t0;
		long sec=0;
		
		while(thr.isAlive()){ 
			delay(1*1000);
			t1=System.currentTimeMillis();
			sec=(t1-t0)/1000;
			if((stop_after_sec>0)&&(stop_after_sec<sec)){
				thr.abort();
				// One extra second is given for the abort to take effect before checking
				// isDoneRunning.
				delay(1*1000);

				if(!thr.isDoneRunning()) prl("Err: still running !");
				return sec;
			}
			prl(" "+thr.getNcurr()+"/"+thr.getNtot()+" ["+sec+" sec]");
		}
		return sec;
	}

	private static void test2(File dstdir, long aRecurrentInterval, String url){
		
        GrbImportClient client=new GrbImportClient(dstdir,aRecurrentInterval);
		client.unMarshal();
		
		// Passing null keeps the file name from the URL; runThread then runs it once without a
		// time limit.
		AliveThread thr=client.insertURL(url,null);
		if(thr==null){ return; }

		long sec=runThread(thr,0);
		prl("Thread done: "+thr.getThreadId()+" ["+sec+" sec]");
	}
	
	public static void main(String []args){

		String url1="http://localhost:8080/metoc/dstgrib/test.bin";
		String url_random="http://localhost:8080/metoc/dstgrib/DNMI-NEurope.grb";
		
		String url_online1="http://grib-server.example:8080/metoc/dstgrib/test.bin";
		String url_online2="http://grib-server.example:8080/metoc/dstgrib/DNMI-NEurope.grb";
		String url3_xsm="http://grib-server.example:8080/metoc/dstgrib/DNMI-NEurope_n1.grb";
		String url_slow="http://localhost:8080/metoc/dstgrib/DNMI-Nsea_n0.grb";
		
		String url_large="http://www.powertech.no/apache/dist/jakarta/commons/httpclient/binary/commons-httpclient-2.0.zip";
		
		String []urls={url1,url_random,
						url_online1,url_online2,url3_xsm,
						url_slow,url_large
			           };
		File dstdir=new File("C:/temp/gribimportclient");
		long aRecurrentInterval=15*1000; //15 seconds
		test2(dstdir,aRecurrentInterval,urls[0]);
	}
}
