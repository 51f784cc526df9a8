package no.welraria.common.config;

import java.io.File;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/** This class holds filenames that are bound to a session. 
 * <br>Directory information are contained in tie filename of this class, but the relative filename
 * (with no directory information) is available.
 * <br>When the value is unbound, i.e. when the session is invalidated, the file associated with 
 * the bound filename is deleted from the disk.
 */
public class SessionBoundFilename implements HttpSessionBindingListener
{
	String filename = "";
	String relativeFilename = "";
	String path = "";
	
	/** The actual filename is path+filename. The relative filename is filename without any 
	 *  directory information (path).
	 */
	public SessionBoundFilename(String path, String filename)
	{
		this.path = path;
		// Path and name are joined with no separator inserted, so "/tmp/x" plus "a.png" gives
		// "/tmp/xa.png". The path must end with a separator.
		this.filename = path+filename;
		this.relativeFilename = filename;
	}

	public String getFilename() 
	{
		return filename;
	}

	public String getRelativeFilename() 
	{
		return relativeFilename;
	}

	public void valueBound(HttpSessionBindingEvent event) 
	{
		System.out.println("Binding file '"+filename+"' to session :"+event.getSession().getId());
	}

	/**
	 * This runs when the value is removed from the session or the session is invalidated. The
	 * result of delete is ignored, and the message is printed either way.
	 */
	public void valueUnbound(HttpSessionBindingEvent event) 
	{
		try
		{

			File file = new File(filename);
			if(file.exists())
			{
				file.delete();
				System.out.println("Deleted file '"+filename+"'");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
