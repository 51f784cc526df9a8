/*
 * Resolves the log4j properties file and the log directory, each defaulting to a fixed name and
 * made absolute against a default path when relative. It then creates the log directory and
 * rewrites every relative appender File setting named in log4j.rootLogger to lie inside that
 * directory. Finally it configures log4j from the edited properties.
 */
package no.welraria.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.PropertyConfigurator;

public class Log4jUtil {

  /**
   * update relative paths to standard.paths
   * @param defaultPropPath MUST be absolute
   * @param defaultLogPath MUST be absolute
   */
  public static void configureLog4J(String defaultPropPath, String propertiesFile, String defaultLogPath, String logDir) {

    // if an absolute path is given in logFile, it takes precedence over the class default path...
    File file = new File ( propertiesFile != null ? propertiesFile : "log4j.properties" );
    if (!file.isAbsolute()) 
      file= new File(defaultPropPath, propertiesFile != null ? propertiesFile : "log4j.properties");
    String log4jfile = file.getAbsolutePath();
    
    file= new File (logDir !=null? logDir:"logs" );
    if (!file.isAbsolute()) 
      file= new File(defaultLogPath, logDir != null ? logDir : "logs");
    String logPath= file.getAbsolutePath(); 
    
    try {
      File f = new File(logPath);
      if (!f.exists())
        f.mkdirs();
      
      Properties props = new Properties();
      try (FileInputStream in = new FileInputStream(log4jfile)) {
        props.load(in);
      }

      String rootLogger = props.getProperty("log4j.rootLogger");
      // Each comma-separated token is tried as an appender name; tokens with no File key, such as
      // the level, are skipped. Example: "INFO, R" with log4j.appender.R.File=app.log and logPath
      // /srv/logs becomes /srv/logs/app.log.
      StringTokenizer st = new StringTokenizer(rootLogger, ",", false);
      while (st.hasMoreTokens()) {
        String appender = st.nextToken().trim();
        String key = "log4j.appender." + appender + ".File";
        String appenderFile = props.getProperty(key);
        if (appenderFile == null || appenderFile.length() == 0)
          continue;
        f = new File(appenderFile);
        if (f.isAbsolute()) 
          continue;
        String newFile = new File(logPath, appenderFile).getAbsolutePath();
        props.put(key,newFile);
      }

      org.apache.log4j.PropertyConfigurator.configure(props);
    } catch (IOException e) {
      // If reading the properties fails, log4j is configured straight from the file, without the
      // path rewriting.
      PropertyConfigurator.configure(log4jfile);
      e.printStackTrace();
    }
  }

}
