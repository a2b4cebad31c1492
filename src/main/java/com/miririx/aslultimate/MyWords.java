/*
 * Activity that lists the user's My Words, opens the word view for a tapped word, and offers menu
 * items to add words or to clear the list after a confirmation dialog.
 */
package com.miririx.aslultimate;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

public class MyWords extends ListActivity {
    private static final int ADD_ID = 2;
    private static final int CLEAR_ID = 3;
	/**
	 * Rebuilt on every onResume; its words come from a static array shared by all
	 * MyWordsListAdapter instances, so getWordAt returns whatever the newest adapter loaded.
	 */
	MyWordsListAdapter wordAdapter;
	boolean filtering;
	
	public MyWords() {
		super();
		filtering = false;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_words_layout);  
    }
  
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Go to the word view immediately
    	String word = wordAdapter.getWordAt(position);
 		Intent myIntent = new Intent(this, WordView.class);
 		myIntent.putExtra("word", word);
 		startActivity(myIntent);    
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);  
        menu.add(0, ADD_ID, 0, "Add My Words").setShortcut('0', 'a').setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, CLEAR_ID, 0, "Clear My Words").setShortcut('0', 'c').setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return true;
    }
    
    private void reallyClearMyWordsList() {
		WordList.getInstance().clearMyWordsList();
        // A new adapter with an empty filter refills the shared word array from the now-empty
        // list, so the view shows no rows.
        setListAdapter(new MyWordsListAdapter(this, ""));
    }
    
    private void maybeClearMyWordsList()
    {
				new AlertDialog.Builder(this)
                .setTitle("Clear My Words List")
                .setMessage("This will erase all the words in your My Words list! Are you sure you want to do this?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        reallyClearMyWordsList();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    	
    }
    
    private void addToMyWordsList() {
		Intent myIntent = new Intent(this, AddToMyWords.class);
		startActivity(myIntent);    	
    }

    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both ids are checked independently, then the item is passed to the superclass, whose
        // return value is used.
        if (item.getItemId() == ADD_ID) addToMyWordsList();
        if (item.getItemId() == CLEAR_ID) maybeClearMyWordsList();
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Building a fresh adapter here rather than in onCreate picks up words added in
    	// AddToMyWords when that activity returns; while filtering is false it also replaces the
    	// shown adapter.
    	wordAdapter = new MyWordsListAdapter(this, "");
    	if (!filtering) setListAdapter(wordAdapter);
    }
    


}
