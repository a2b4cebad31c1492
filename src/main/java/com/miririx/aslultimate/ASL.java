/*
 * Main tabbed screen that blocks the app until external storage and the downloaded resources are
 * both available. onCreate first makes sure the storage root directory exists and shows a closing
 * dialog if it cannot. If the resources are present it adds the three working tabs. If they are
 * missing it adds placeholder tabs and asks whether to download. Accepting launches Downloader for
 * a result, and onActivityResult then rechecks the resources, initialises the word list and swaps
 * the placeholders for the working tabs, closing the app whenever a step fails.
 */
package com.miririx.aslultimate;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import java.io.File;

public class ASL extends TabActivity
{
	// For the menu
	private static final int ABOUT_ID = Menu.FIRST;

	// End Menu constants
	
	private void showSDMessage()
	{
		// The only button closes the activity, because onCreate has returned without adding any
		// tabs and the screen has nothing usable.
		new AlertDialog.Builder(this)
		.setTitle("No External Storage")
		.setMessage(ASLData.getInstance().getAppName() + " requires a storage card for its data. Please insert a storage card and restart the application.")
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
		})
		.show();
	}
	
	/**
	 * These placeholder tabs use the same tags, labels and icons as setUsefulTabs, so the tab bar
	 * looks the same before and after the swap.
	 */
	private void setEmptyTabs(TabHost tabHost)
	{
		tabHost.addTab(tabHost
				.newTabSpec("review_tab")
				.setIndicator("Review", getResources().getDrawable(R.drawable.review_tab_item))
				.setContent(new Intent(this, Empty.class)));

		tabHost.addTab(tabHost
				.newTabSpec("my_words_tab")
				.setIndicator("My Words", getResources().getDrawable(R.drawable.my_words_tab_item))
				.setContent(new Intent(this, Empty.class)));

		tabHost.addTab(tabHost
				.newTabSpec("quiz_tab")
				.setIndicator("Quiz", getResources().getDrawable(R.drawable.quiz_tab_item))
				.setContent(new Intent(this, Empty.class)));
	}
	
	private void setUsefulTabs(TabHost tabHost)
	{
		tabHost.addTab(tabHost
				.newTabSpec("review_tab")
				.setIndicator("Review", getResources().getDrawable(R.drawable.review_tab_item))
				.setContent(new Intent(this, WordChooser.class)));

		tabHost.addTab(tabHost
				.newTabSpec("my_words_tab")
				.setIndicator("My Words", getResources().getDrawable(R.drawable.my_words_tab_item))
				.setContent(new Intent(this, MyWords.class)));

		tabHost.addTab(tabHost
				.newTabSpec("quiz_tab")
				.setIndicator("Quiz", getResources().getDrawable(R.drawable.quiz_tab_item))
				.setContent(new Intent(this, QuizSelector.class)));
	}
	
	void quit()
	{
		finish();
	}
	
    /**
     * Downloader sets RESULT_CANCELED before it starts and switches to RESULT_OK only once the
     * download has finished, so a cancel, a failure or leaving the download screen all land in the
     * first branch.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Check to see if we succeeded or not
    	if (resultCode == RESULT_CANCELED) {
    		// We didn't download successfully

			new AlertDialog.Builder(this)
			.setTitle("The " + ASLData.getInstance().getAppName() + " resources were not downloaded successfully.")
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							quit();
						}
			})
			.show();
    	} else {
    		// We (probably) downloaded fine, lets check just to be sure

    	    ASLData.getInstance().checkIfResourcesAreDownloaded();
    	    // The marker file is checked again rather than trusting the result code, and the
    	    // cached flag must be refreshed before it is read.
    	    if (!ASLData.getInstance().resourcesAreDownloaded()) {
    	    	finish();
    	    } else {
            	if (!WordList.getInstance().init()) {
        			finish();
        		} else {
        	    	// we've downloaded the resources, replace the empty tabs

        	    	TabHost tabHost = getTabHost();
        	    	
        	    	// The tags from setEmptyTabs are reused, so the placeholder tabs must be
        	    	// cleared before the working ones are added.
        	    	tabHost.clearAllTabs();
        	    	setUsefulTabs(tabHost);
        		}
    	    }
    	}
    }
    
    
	void downloadResources()
	{
		Intent myIntent = new Intent(this, Downloader.class);
		// Request code 0 is never examined, so every result from Downloader is handled by
		// onActivityResult.
		startActivityForResult(myIntent, 0);
		
	}
    	
	// ask the user if they want to download the resources
	void downloadResourcesQuery()
	{
		String msg = "Before you can use " + ASLData.getInstance().getAppName() + ", the ASL resources need to be downloaded. Would you like to do this now?";

		new AlertDialog.Builder(this)
		.setTitle("Download Resources?")
		.setMessage(msg)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				downloadResources();
			}
		})
		.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				quit();
			}
		})
		.show();
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitle(ASLData.getInstance().getAppName());
        
        try {
	        File dataDir = new File(ASLData.getInstance().getStorageRoot());
	        // Without a card, mkdir fails quietly rather than throwing.
	        if (!dataDir.mkdir() && !dataDir.isDirectory())
	        	throw new Exception();
        } catch (Exception e) {
        	// we were probably unable to mount the SD card.
        	showSDMessage();
        	return;
        }
        
        TabHost tabHost = getTabHost();
        
        LayoutInflater.from(this).inflate(R.layout.main, tabHost.getTabContentView(), true);
        
        // checkIfResourcesAreDownloaded refreshes the cached flag that resourcesAreDownloaded
        // returns, so the two are always called in this order.
        ASLData.getInstance().checkIfResourcesAreDownloaded();
        if (!ASLData.getInstance().resourcesAreDownloaded()) {
        	// if they aren't downloaded, ask the user to download them
        	setEmptyTabs(tabHost);
        	downloadResourcesQuery();        	
        } else {
        	// A failed word list init closes the app without adding any tabs.
        	if (!WordList.getInstance().init()) {
    			finish();
    		} else {
    	    	setUsefulTabs(tabHost);
		}

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // About is the only menu entry, and onOptionsItemSelected still passes the item on to the
        // superclass after opening About.
        menu.add(0, ABOUT_ID, 0, "About").setShortcut('0', 'b').setIcon(android.R.drawable.ic_menu_info_details);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
        case ABOUT_ID:
        	Intent myIntent = new Intent(this, About.class);
        	startActivity(myIntent);
        	break;
        }
        
        return super.onOptionsItemSelected(item);
    }
}
