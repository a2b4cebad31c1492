/*
 * Screen for editing the user's My Words list. It starts on the category list, and tapping a
 * category opens a checkbox list of that category's words. Every change to the search text
 * rebuilds the word list from the filter, and browsingWords and filtering record which view is
 * showing. Ticking a word adds it through WordList and unticking removes it. The back key first
 * leaves the filter, then the category, and finally saves the list and closes.
 */
package com.miririx.aslultimate;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

public class AddToMyWords extends ListActivity
{
	CategoryListAdapter catAdapter;
	String[] wordList;

	
	ListView listView;
	EditText searchBarET;
	String  curCategory;
	
	boolean browsingWords = false;
	boolean filtering     = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
       setContentView(R.layout.list_layout);
        
       searchBarET = (EditText)findViewById(R.id.search_bar); 
		
       searchBarET.addTextChangedListener(new TextWatcher() {
		  
			@Override
			public void afterTextChanged(Editable s) {
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterList();
			}
		});		
        setTitle("Add to My Words List");
            
       // Passing false leaves out the My Words row, so row 0 is All Words and the categories start
       // at row 1.
       catAdapter = new CategoryListAdapter(this, false);
       setListAdapter(catAdapter);
	   browsingWords = false;
	   filtering = false;
	   
	   listView = getListView();	   
	   listView.setItemsCanFocus(false);
	   listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);	   
	}
	
	private void loadWords(String category,	String filter)
	{
		// A null or blank category, as produced by the All Words row or a cleared curCategory, is
		// passed as -1.
		int catID = -1;
		if (category != null && category.trim().length() > 0) {
			catID = WordList.getInstance().getIDForCategory(category);
		}
		
		if (filter.trim().length() > 0) {
			wordList  = WordList.getInstance().getFilteredWords(catID, filter);
		} else {
			wordList  = WordList.getInstance().getWords(catID);
		}
		
		if (wordList == null) {
	 		setListAdapter(null);
		} else {
	 		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, wordList));

	 		// Words already in My Words are pre-ticked, so the check marks match the stored list.
	 		for (int i = 0; i < wordList.length; i++) {
	 			if (WordList.getInstance().isInMyWordsList(wordList[i])) {
		 			listView.setItemChecked(i, true);
	 			}
	 		}
		}

	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		if (filtering || browsingWords) {
			String word = wordList[position];
			
			// With CHOICE_MODE_MULTIPLE the ListView toggles the row before this callback, so this
			// reads the new state.
			boolean checked = listView.isItemChecked(position);
			
			if (checked) {
				WordList.getInstance().addToMyWordsList(word);
			} else {
				WordList.getInstance().removeFromMyWordsList(word);
			}
			
		} else {
			curCategory = catAdapter.getCategoryAt(position);
			
			loadWords(curCategory, "");
			browsingWords = true;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e)
	{
	    switch(keycode) {
	        case KeyEvent.KEYCODE_BACK:
	        	if (filtering) {
	        		cancelFilter();
	        		return true;
	        	} else if (browsingWords) {
	        		curCategory = "";
	        		setListAdapter(catAdapter);
	        		
	        		browsingWords = false;
	        		return true;
	        	}
	        	break;
	        default:
	        	// Other keys are handled as usual and leave the screen open.
	        	return super.onKeyDown(keycode, e);
	    }
	    
	    // Only a back press with no filter and no open category reaches here, so the list is saved
	    // once, on leaving.
	    WordList.getInstance().saveMyWordsList();
	    finish();
	    return false;    
	}
	

	private void cancelFilter()
	{
		if (filtering) {
			// The flag is cleared before the text is emptied. setText fires onTextChanged, which
			// calls filterList and then cancelFilter again, and the cleared flag makes that nested
			// call do nothing.
			filtering = false;
			searchBarET.setText("");
			
			// clear the filter here
			if (browsingWords) {
				loadWords(curCategory, "");
			} else {
				setListAdapter(catAdapter);
			}
		}
	}
	
	private void filterList()
	{
		String filter = searchBarET.getText().toString();
		
		if (filter.length() <= 0) {
			cancelFilter();
		} else {
			// filter the list here
			loadWords(curCategory, filter);
			filtering = true;
		}
	}
	
	int bob = 0;
}
