/*
 * Process-wide singleton holding shared state: the quiz score counters, a cached flag telling
 * whether the downloaded resources are present, and the one running DownloaderThread. It also
 * derives the app names and every file path from APP_VERSION, so the storage root, marker file,
 * database and image paths all move together.
 */
package com.miririx.aslultimate;

import java.io.File;

public class ASLData
{
    protected ASLData()
    {
    }
    
    /**
     * A correct answer raises both counters, while an incorrect one raises only the attempted
     * count.
     */
    public void quizQuestionCorrect()
    {
    	quizCorrect++;
    	quizAttempted++;    	
    }
    
    public void quizQuestionIncorrect()
    {
    	quizAttempted++;    	
    }
    
    public void quizScoreReset()
    {
    	quizCorrect = 0;
    	quizAttempted = 0;
    }
    
    public int numQuizCorrect()
    {
    	return quizCorrect;
    }
    
    public int numQuizAttempted()
    {
    	return quizAttempted;
    }
    
    /**
     * The presence of a marker file in the storage root decides the flag, and
     * resourcesAreDownloaded reports it only as of the last call here.
     */
    public void checkIfResourcesAreDownloaded()
    {
        File exFile = new File(getStorageRoot() + "downloaded.yup");
        
        resourcesDownloaded = exFile.exists();
    }
    
    public boolean resourcesAreDownloaded()
    {
    	return resourcesDownloaded;
    }
    
    final static public int APP_VERSION    = 2;
    final static public int ASL_LITE       = 0;
    final static public int ASL_PRO        = 1;
    final static public int ASL_ULTIMATE   = 2;
	
    public String getShortAppName()
    {
    	String name = "";
    	
    	if (APP_VERSION == ASL_ULTIMATE) {
    		name = "ASLUltimate";
    	}
    	
    	return name;
    }
    
    public String getAppName()
    {
    	String name = "";
    	
    	if (APP_VERSION == ASL_ULTIMATE) {
    		name = "ASL Ultimate";
    	}
    	
    	return name;
    }
    
    
    public String getDataURL()
    {
    	return "http://downloads.example/android/" + getShortAppName() + ".zip";
    }
    
    public String getStorageRoot()
    {
    	return "/sdcard/" + getShortAppName() + "/";
    }
    
    public String getDatabasePath()
    {
    	return getStorageRoot() + getShortAppName() + "/ASLWords.sqlite";
    }
    
    public String getImagesPath()
    {
    	return getStorageRoot() + getShortAppName() + "/ASLImages/";
    }
    
    
	//	Downloading resources stuff
	int quizCorrect;
	int quizAttempted;
	boolean resourcesDownloaded = false;
	Thread installerThread;
    DownloaderThread installer;

	DownloaderThread getDownloaderThread()
	{
		return installer;
	}
	
	void downloadResources()
	{
		// A thread is started only when none is held, so a second call, such as from a recreated
		// Downloader screen, joins the running download.
		if (installer == null) {
			// Create a new download task
			installer = new DownloaderThread();
			Thread thread = new Thread(installer);
			thread.start();
		}
	}
	
	void cancelDownloading()
	{
		// Dropping the reference makes getDownloaderThread return null, so polling finds no thread
		// and the next downloadResources starts afresh.
		if (installer != null) {
			installer.stopIt();
			installer = null;
		}
	}
	
	// end downloading resources stuff

	    
    private static ASLData instance = null;
    
    // Only one instance cuz it's a singleton
    public static ASLData getInstance()
    {
		if (instance == null) {
			instance = new ASLData();
		}
		
		return instance;
    }
    
    // delete the data files
    
    private void deleteDataRecursive(File f)
    {
    	// Children are deleted before their directory, since a directory must be empty to be
    	// removed. Any exception is swallowed, which silently leaves the rest of that subtree in
    	// place.
    	try {
	    	if (f.isDirectory()) {
		        File[] list = f.listFiles();
		        for (int i = 0; i < list.length; i++) {
		            deleteDataRecursive(list[i]);
		        }
	    		
	        	f.delete();
	    	} else {
	    		f.delete();
	    	}
    	} catch (Exception ignored) {
    	}
    }
    
    public void deleteResourceData()
    {
		File dataDir = new File(getStorageRoot());
    	    		
    	deleteDataRecursive(dataDir);
		dataDir.delete();
    }
}
