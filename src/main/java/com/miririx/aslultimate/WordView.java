/*
 * Shows one word, received in the "word" extra: its name, its image from the images folder, and a
 * text area that switches between description and memory aid through two toggle buttons kept as an
 * exclusive pair. The options menu adds the word to My Words or removes it, with each item enabled
 * by current membership. The layout depends on screen orientation, and `onResume` fills the text
 * area from whichever toggle is checked.
 */
package com.miririx.aslultimate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.FileInputStream;

public class WordView extends Activity 
{
    /**
     * Item ids; the add item is put in menu group 0 and the remove item in group 1.
     */
    private static final int ADD_WORD_ID = Menu.FIRST;
    private static final int REMOVE_WORD_ID = Menu.FIRST + 1;
    
    String word;
    TextView wordName;
    TextView wordText;
    ImageView wordImage;
    ToggleButton memAidButton;
    ToggleButton descButton;
    WordList.WordInfo info;
    
	private void loadImage(String imageFile)
    {
		try 
		{
			// The image name is appended to the images path. Any failure leaves the image view
			// unchanged.
			String filename = ASLData.getInstance().getImagesPath() + imageFile;
			FileInputStream in = new FileInputStream(filename);
			Bitmap img = BitmapFactory.decodeStream(in);
			in.close();
			wordImage.setImageBitmap(img);
		} 
		catch (Exception e) {}	
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Width at least height picks the horizontal layout: 800x480 gives `view_word_h`, and
        // 480x800 gives `view_word_v`.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels >= dm.heightPixels)
        	setContentView(R.layout.view_word_h);
        else
        	setContentView(R.layout.view_word_v);
        
        Intent intent = getIntent();
        // Requires the extras bundle; `WordChooser` supplies "word".
        word = intent.getExtras().getString("word");
        
        wordName = (TextView)findViewById(R.id.word_name);
        wordText = (TextView)findViewById(R.id.word_text);
        wordImage = (ImageView)findViewById(R.id.word_image);
        memAidButton = (ToggleButton)findViewById(R.id.mem_aid_button);
        descButton = (ToggleButton)findViewById(R.id.desc_button);
        
        // Opaque gray as ARGB.
        wordName.setBackgroundColor(0xff848284);
        // Description is the starting mode. `onCreate` sets no text, and `onResume` fills it from
        // this state.
        descButton.setChecked(true);
        
        info = WordList.getInstance().getInfoForWord(word);
        wordName.setText(word);
        loadImage(info.imageFile);     
        
        descButton.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				// A click flips the toggle first, so an unchecked state means the user clicked the
				// active button; re-checking it keeps one button always on. Otherwise the other
				// button is cleared and the text switches.
				if (descButton.isChecked() == false)
					descButton.setChecked(true);
				else
				{
					memAidButton.setChecked(false);
					wordText.setText(info.description);
					wordText.requestLayout();
				}
			}        	
        });
        
        memAidButton.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				if (memAidButton.isChecked() == false)
					memAidButton.setChecked(true);
				else
				{
					descButton.setChecked(false);
					wordText.setText(info.memoryAid);
					wordText.requestLayout();
				}
			}        	
        });
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        super.onCreateOptionsMenu(menu);
  
        // Sets the initial enabled state when the menu is first built.
        boolean isInList = WordList.getInstance().isInMyWordsList(word);
        menu.add(0, ADD_WORD_ID, 0, "Add To My Words").setShortcut('0', 'a').setEnabled(isInList == false).setIcon(android.R.drawable.ic_menu_add);
        menu.add(1, REMOVE_WORD_ID, 0, "Delete From My Words").setShortcut('0', 'd').setEnabled(isInList).setIcon(android.R.drawable.ic_menu_delete);
        
        return true;
    }
    
    @Override 
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean isInList = WordList.getInstance().isInMyWordsList(word);
        
    	// Runs each time the menu is shown, so the items follow adds and removes. Each group holds
    	// one item.
    	menu.setGroupEnabled(0, isInList == false);
    	menu.setGroupEnabled(1, isInList);
    	
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	// Both branches fall through to the superclass call, whose result is returned.
    	if (item.getItemId() == ADD_WORD_ID) 
        {
    		boolean wasAdded = WordList.getInstance().addToMyWordsList(word);
    		
    		String s = wasAdded ? "'" + word + "' was added to your My Words list." : "'" + word + "' was was already in your My Words list.";
    		
    	 	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setMessage(s);
        	dialogBuilder.show();
        }
    	
    	if (item.getItemId() == REMOVE_WORD_ID)
    	{
    		WordList.getInstance().removeFromMyWordsList(word);
    		
    		String s = "'" + word + "' was removed from your My Words list.";
    		
    		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setMessage(s);
        	dialogBuilder.show();
    	}
    	
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// Runs after `onCreate` and on every return to this screen, so the text always matches the
    	// checked toggle.
    	if (descButton.isChecked())
    		wordText.setText(info.description);
    	else
       		wordText.setText(info.memoryAid);
    }
}
