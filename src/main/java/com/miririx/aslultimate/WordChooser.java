/*
 * Runs the word browser: a list that shows categories first, then the words of a picked category,
 * and a search bar whose text narrows the list to matching words. The two flags `browsingWords`
 * and `filtering` record which adapter is on screen, and every click, Back press and text change
 * reads them to decide the next adapter. Picking a word starts `WordView` with the word in the
 * "word" extra. Back removes an active filter first, then goes from words back to categories.
 */
package com.miririx.aslultimate;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

public class WordChooser extends ListActivity 
{	
	EditText searchBarET;
	CategoryListAdapter catAdapter;
	WordListAdapter wordAdapter;
	WordListAdapter filterAdapter;
	String curCategory;
	/**
	 * With `filtering` true the filter adapter is shown, even when `browsingWords` is also true;
	 * with both false the category list is shown.
	 */
	boolean browsingWords = false;
	boolean filtering = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    { 	
    	super.onCreate(savedInstanceState);
		    	
    	setContentView(R.layout.list_layout);
    	
    	searchBarET = (EditText)findViewById(R.id.search_bar);
    	// Every text change calls `filterList`, including the `setText("")` inside `cancelFilter`.
    	searchBarET.addTextChangedListener(new TextWatcher()
    	{
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				filterList();
			}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			public void afterTextChanged(Editable s) {}
    	});

		catAdapter = new CategoryListAdapter(this, true);
		setListAdapter(catAdapter);
		browsingWords = false;
		filtering = false;
    } 
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	// The position indexes the adapter set last, so `filtering` is checked first: while
    	// filtering, the filter adapter has replaced the word adapter on screen.
    	if (filtering || browsingWords)
    	{
    		String word = filtering ? filterAdapter.getWordAt(position) : wordAdapter.getWordAt(position);
    		
    		Intent myIntent = new Intent(this, WordView.class);
    		myIntent.putExtra("word", word);
    		this.startActivity(myIntent);
    	}
    	else
    	{
    		// The My Words entry gets its own adapter, and `curCategory` is left unchanged.
    		if (catAdapter.didChooseMyWords(position))
    			wordAdapter = new MyWordsListAdapter(this, "");
    		else
    		{
	    		curCategory = catAdapter.getCategoryAt(position);
	    		wordAdapter = new WordListAdapter(this, curCategory, "");
    		}
    		
    		setListAdapter(wordAdapter);
    		browsingWords = true;
    	}
    }
    
    /**
     * Back first clears an active filter, then returns from words to categories. Any other key, or
     * Back with nothing to undo, returns false so the key is not consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		if (filtering)
    		{
    			cancelFilter();
    			return true;
    		}
    		
    		if (browsingWords)
    		{
    			curCategory = "";
    			setListAdapter(catAdapter);
    			browsingWords = false;
    			// Nulling it makes a later search from the category list build an all-words
    			// adapter in `filterList`.
    			wordAdapter = null;
    			return true;
    		}
    	}
    
    	return false;
    }

    private void cancelFilter()
    {
		if (filtering)
		{
			// Cleared before `setText`, so the re-entrant call through the text watcher finds
			// `filtering` false and does nothing.
			filtering = false;
			searchBarET.setText("");
			if (browsingWords)
			{
				// Rebuilds an unfiltered adapter of the same kind as the one that was filtered.
				boolean myWords = wordAdapter.isMyWordsAdapter();
				if (myWords)
					wordAdapter = new MyWordsListAdapter(this, "");
				else
					wordAdapter = new WordListAdapter(this, curCategory, "");
				setListAdapter(wordAdapter);
			}
			else
				setListAdapter(catAdapter);
		}
    }
    
    private void filterList()
    {
    	String filter = searchBarET.getText().toString();
    	
    	// Empty search text ends filtering rather than matching everything.
    	if (filter.length() <= 0)
    	{
    		cancelFilter();
    	}
    	else
    	{
    		// When searching from the category list, category "" gives catID -1, so all words are
    		// searched.
    		if (wordAdapter == null)
    			wordAdapter = new WordListAdapter(this, "", "");
    	
    		// Derived from the current adapter, so the filter keeps that adapter's category.
    		filterAdapter = wordAdapter.getFilterAdapter(this, filter);
    		setListAdapter(filterAdapter);
    		filtering = true;
    	}
    	
    }
}
