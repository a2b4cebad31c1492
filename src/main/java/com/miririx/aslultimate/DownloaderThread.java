/*
 * Downloads a zip archive from the configured data URL into the storage root, unpacks every entry
 * there, deletes the archive and writes a downloaded.yup marker file, all on a background thread.
 * run() only sets keepGoing and starts that thread, so it returns at once and callers follow
 * progress by polling the getters. status goes from 0 to 3 while downloading, 4 while unpacking
 * and 5 when done, or to -1 on any exception. stopIt() clears keepGoing, which the download and
 * unpack loops check; the worker then aborts into the same failure path, which deletes the partial
 * archive.
 */
package com.miririx.aslultimate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloaderThread implements Runnable {
	/**
	 * Bytes written to download.zip so far, counted after each chunk; read against downloadLength
	 * to show progress.
	 */
	int downloadAmt;
	/**
	 * Content length reported by the server; URLConnection gives -1 when the length is unknown, so
	 * a progress ratio must allow for that.
	 */
	int downloadLength;
	int status;
	/**
	 * Entry count of the archive, directory entries included; unpackedZipFiles counts up to it,
	 * one per entry handled.
	 */
	int totalZipFiles;
	int unpackedZipFiles;
	static final int BUFFER = 2048;
	/**
	 * Read by the worker thread between chunks and between entries; run() sets it true just before
	 * starting the thread, so a stopIt() made before run() is overwritten.
	 */
	boolean keepGoing;
	
	DownloaderThread() {
		this.status = 0;
	}
	
	public void stopIt() {
		this.keepGoing = false;
	}
	
	// Return total length to download
	public int getDownloadLength() {
		return this.downloadLength;
	}
	
	public int getAmountDownloaded() {
		return this.downloadAmt;
	}

	public int getTotalZipFiles() {
		return this.totalZipFiles;
	}
	
	public int getUnpackedZipFiles() {
		return this.unpackedZipFiles;
	}
	
	public int getInstallerStatus() {
		return this.status;
	}

	
	public void run() {
	       Thread downloadThread = new Thread()
           {
             // Download the videos zip, unpack it.
             public void run() {
                     // Each run resets all counters, so the getters report zero until the new
                     // connection is made.
                     status = 0;
            		 String zipFile = ASLData.getInstance().getStorageRoot() + "download.zip";
                     File fZipFile = new File(zipFile);
            		 String destPath = ASLData.getInstance().getStorageRoot();
           		 	 downloadAmt = 0;
           		 	 downloadLength = 0;
           		 	 unpackedZipFiles = 0;
           		 	 totalZipFiles = 0;

                     try {
                    	 status = 3;
                    	 // First, download the zip
                     		URL url = new URL(ASLData.getInstance().getDataURL());
                     		URLConnection connection = url.openConnection();
                     		connection.connect();
                     		// this will be useful so that you can show a typical 0-100% progress bar
                     		downloadLength = connection.getContentLength();

                     		InputStream input = connection.getInputStream();
                     		FileOutputStream output = new FileOutputStream(zipFile);

                             byte bytesIn[] = new byte[BUFFER];
                             while (true) {
                                     int numBytesRead = input.read(bytesIn);
                                     // read() returns -1 at the end of the stream; a 0 is also
                                     // treated as the end here.
                                     if (numBytesRead <= 0) break;
                                     output.write(bytesIn, 0, numBytesRead);
                                     downloadAmt += numBytesRead;
                                     // A stop is noticed only after a whole chunk (up to 2048
                                     // bytes) is written; the thrown exception lands in the catch
                                     // below, which deletes the partial file and sets status to
                                     // -1.
                                     if (!keepGoing) {
                                    	 output.close();
                                    	 input.close();
                             			throw new Exception();             
                                     }
                             }
                             output.close();
                             input.close();

                             Thread.sleep(600);
                     		
                     		// Extract the downloaded .zip file into device storage.
                             // Then delete the .zip file.
                     		status = 4;

                             File destFolder = new File(destPath);
                             destFolder.mkdir();
                             // Appending the separator makes the prefix test match whole directory
                             // names, so a sibling folder such as /root/asl2 does not pass for
                             // /root/asl.
                             String destFolderPrefix = destFolder.getCanonicalPath() + File.separator;

                             BufferedOutputStream dest = null;
                             BufferedInputStream is = null;
                             ZipEntry entry;
                             ZipFile zipfile = new ZipFile(fZipFile, ZipFile.OPEN_READ);
                             totalZipFiles = zipfile.size();
                             Enumeration<? extends ZipEntry> zipFileEntries = zipfile.entries();

                             // Process each entry
                             while (zipFileEntries.hasMoreElements()) {
                                     // grab a zip file entry
                                     if (!keepGoing) {
                                    	 zipfile.close();
                             			throw new Exception();             
                                     }
                                     entry = zipFileEntries.nextElement();
                                     String currentEntry = entry.getName();
                                     File destFile = new File(destFolder, currentEntry);
                                     // refuse entries that would land outside the destination folder
                                     if (!destFile.getCanonicalPath().startsWith(destFolderPrefix)) {
                                    	 zipfile.close();
                                    	 throw new Exception();
                                     }
                                     File destinationParent = destFile.getParentFile();

                                     // create the parent directory structure if needed
                                     destinationParent.mkdirs();

                                     // Directory entries write nothing but still count toward
                                     // unpackedZipFiles, so the count ends equal to totalZipFiles.
                                     if (!entry.isDirectory()) {
                                             is = new BufferedInputStream(zipfile
                                                             .getInputStream(entry));
                                             int currentByte;
                                             // establish buffer for writing file
                                             byte data[] = new byte[BUFFER];

                                             // write the current file to disk
                                             FileOutputStream fos = new FileOutputStream(destFile);
                                             dest = new BufferedOutputStream(fos, BUFFER);

                                             // read and write until last byte is encountered
                                             while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
                                                     dest.write(data, 0, currentByte);
                                             }
                                             dest.flush();
                                             dest.close();
                                             is.close();
                                     }
            
                                     unpackedZipFiles++;
                             }
                             zipfile.close();
                             // The archive is removed only after every entry is extracted; the
                             // marker file written next records that the data is in place.
                             fZipFile.delete();
                     		 FileOutputStream fos = new FileOutputStream(ASLData.getInstance().getStorageRoot() + "downloaded.yup");
                     		 PrintStream ps = new PrintStream(fos);
                     		 ps.print("yup");
                     		 ps.close(); // flushes and closes
                     		 Thread.sleep(600);
                     		status = 5;
                     } 
                     catch (Exception e) {
                    	// Any failure, including a stop or an entry path outside the folder,
                    	// deletes the archive; files already extracted stay on disk.
                    	fZipFile.delete();
                    	status = -1;    
                     }
             		 return;
             }
           };
           
           keepGoing = true;
           downloadThread.start();
	}

}
