/*
 * Progress screen that runs the resource download and reports the outcome to its caller.
 * startDownload asks ASLData to start the shared DownloaderThread, and a Handler then polls it
 * every 100 ms. On each poll, updateData reads the thread's status and counters to update the task
 * text, the progress text and the bar. When the status marks the end it sets finished, and the
 * next poll returns RESULT_OK and closes. A cancel, a failure or leaving the screen leaves the
 * result at RESULT_CANCELED.
 */
package com.miririx.aslultimate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Downloader extends Activity
{
	TextView taskTV;
	TextView downloadProgressTV;
	ProgressBar downloadProgressBar;
	Button cancelButton;
	TextView infoTV;
	TextView debugTV;

    final Handler mHandler = new Handler();
	
    boolean finished;

	
	private void showDownloadError()
	{
		new AlertDialog.Builder(this)
		.setTitle("Download Error")
		.setMessage("An error occurred when downloading the resources. Please make sure you are connected to the Internet and try again.")
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
		})
		.show();
	}
	
	private void startDownload()
	{
		taskTV.setText("Starting Download...");
		
		// This is set first so that any exit before success reports a cancel to the caller.
		setResult(RESULT_CANCELED);

		ASLData.getInstance().downloadResources();

        // Poll the download progress every 100ms until it has finished
        new Handler() {
            // The first message is sent at once and its code is ignored. Each later poll is
            // re-queued with a 100 ms delay until updateData sets finished.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                // A closed Downloader, cancelled or after a failure, polls no more.
                if (isFinishing()) return;
        		updateData();
                
        		if (!finished) {
                	sendEmptyMessageDelayed(0, 100);
                } else {
        			setResult(RESULT_OK);
                	finish();
                }
            }
        }.sendEmptyMessage(100);
	}
	
	private void updateData()
	{
		DownloaderThread installer = ASLData.getInstance().getDownloaderThread();
		
		if (installer != null) {
			// Values are shown with one decimal place, such as 37.5 or 0.7.
			NumberFormat formatter = new DecimalFormat("#0.0");

			if (installer != null) {
				int s = ASLData.getInstance().getDownloaderThread().getInstallerStatus();
				
				// Status 3 drives the byte display, 4 the file count display and 5 the end of
				// polling, while -1 drops the thread and shows the error. Any other value changes
				// nothing on screen.
				if (s == 3) {
					int downloadLength         = ASLData.getInstance().getDownloaderThread().getDownloadLength();
					int downloadAmt            = ASLData.getInstance().getDownloaderThread().getAmountDownloaded();
					
					taskTV.setText("Downloading " + ASLData.getInstance().getAppName() + " Resources...");
			
					// format the strings nicely
						
					double to_kbytes   = downloadLength / 1024.0;
					double to_mbytes = to_kbytes  / 1024.0;
	
					double have_kbytes = downloadAmt  / 1024.0;
					double have_mbytes = have_kbytes  / 1024.0;
					
					double to;
					double have;
					
					String to_suffix;
					String have_suffix;
					
					// Each amount takes the largest unit in which it reaches 0.6. For example,
					// 700,000 bytes is 0.67 MB and shows as 0.7MB, while 500,000 bytes is only
					// 0.48 MB but 488.3 KB, so it shows as 488.3KB.
					if (to_mbytes >= 0.6) {
						to = to_mbytes;
						to_suffix = "MB";
					} else if (to_kbytes >= 0.6) {
						to = to_kbytes;
						to_suffix = "KB";
					} else {
						to = downloadLength;
						to_suffix = "B";
					}
						
					if (have_mbytes >= 0.6) {
						have = have_mbytes;
						have_suffix = "MB";
					} else if (have_kbytes >= 0.6) {
						have = have_kbytes;
						have_suffix = "KB";
					} else {
						have = downloadAmt;
						have_suffix = "B";
					}
	
					String downloadString = formatter.format(have) + have_suffix + " of " + formatter.format(to) + to_suffix;
					
					downloadProgressTV.setText(downloadString);
	
					// The bar runs on raw bytes, so it does not depend on the units chosen for the
					// text.
					downloadProgressBar.setMax(downloadLength);
					downloadProgressBar.setProgress(downloadAmt);
				} else if (s == 4) {
					int totalFiles   = ASLData.getInstance().getDownloaderThread().getTotalZipFiles();
					int unpackedFiles = ASLData.getInstance().getDownloaderThread().getUnpackedZipFiles();
					
					taskTV.setText("Unpacking " + ASLData.getInstance().getAppName() + " Resources...");
			
					// format the strings nicely
	
					double percent = ((double)unpackedFiles / (double)totalFiles) * 100;
					
					// With no files the division gives NaN or infinity, so 0 is shown instead.
					// With files, for example 3 of 8 gives 37.5% complete.
					if (totalFiles == 0) {
						percent = 0;
					}
					
					String percentString = formatter.format(percent) + "% complete";
					
					downloadProgressTV.setText(percentString);
	
					downloadProgressBar.setMax(totalFiles);
					downloadProgressBar.setProgress(unpackedFiles);
				} else if (s == 5) {
					taskTV.setText("Finishing...");
					
					// finished takes effect only on the next poll, which sets RESULT_OK and closes
					// the screen.
					finished = true;

					downloadProgressBar.setMax(1000);
					downloadProgressBar.setProgress(1000);
				} else if (s == -1) {
					// Dropping the failed thread leaves later polls nothing to show, so the error shows once.
					ASLData.getInstance().cancelDownloading();
					showDownloadError();
				}
			}
		}
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.downloader_layout);
        
        finished = false;
        
    	downloadProgressBar = (ProgressBar)findViewById(R.id.progress_horizontal);
    	downloadProgressTV = (TextView)findViewById(R.id.download_progress);
        cancelButton = (Button)findViewById(R.id.cancel_button);
        taskTV       = (TextView)findViewById(R.id.what_are_we_doing);
        infoTV       = (TextView)findViewById(R.id.info);
        debugTV       = (TextView)findViewById(R.id.debug_text);

    	startDownload();

    	
    	// listen to the cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		ASLData.getInstance().cancelDownloading();
            	finish();
            }
        });
    }
    
    
    @Override  
    public void onDestroy()
    {
    	// the app is being torn down.  If we are quitting, we need to cancel our downloading thread if it exists
    	if (isFinishing()) {
       		// Only a real close cancels the download. When the activity is merely recreated, the
       		// thread is kept, and the new instance's startDownload finds it running and resumes
       		// polling.
       		ASLData.getInstance().cancelDownloading();
       	}
    	
    	super.onDestroy();
    }
}
