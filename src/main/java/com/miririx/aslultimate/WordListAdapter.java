/*
 * Feeds a `ListView` with word strings. The list is fetched from the `WordList` singleton once, at
 * construction, for a category name and an optional filter. Rows are inflated from a layout and
 * reused through a `ViewHolder` tag. The word array is static, so it is shared by every instance.
 */
package com.miririx.aslultimate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class WordListAdapter extends BaseAdapter 
{		
	/**
	 * Set to -1 when there is no category name, which means all categories.
	 */
	int catID;
	String category;
    String filter;
	private LayoutInflater mInflater;
	
    static class ViewHolder 
    {
        TextView text;
    }
    
    /**
     * Each construction replaces this for every instance, so `getWordAt` and `getView` on any
     * adapter read the list built last.
     */
    private static String[] wordList;
    
    public WordListAdapter(Context c, String cat, String filterString)
    {
		mInflater = LayoutInflater.from(c);
		
		category = cat;
		filter = filterString;
       	fillWithWords();
    }
    
    boolean isMyWordsAdapter() { return false; }
    
    /**
     * Keeps this adapter's category and applies the new filter.
     */
    public WordListAdapter getFilterAdapter(Context c, String filterString)
    {
    	return new WordListAdapter(c, category, filterString);
    }
       
    public String getCategory()
    {
    	return category;
    }
    
    public String getWordAt(int position)
    {
    	return wordList[position];
    }
    
	public int getCount() 
	{
		// Null when a filtered query matched nothing.
		return wordList == null ? 0 : wordList.length; 
	}

	public Object getItem(int position) 
	{
		// Returns the boxed position, not the word.
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		// Inflates and tags a holder only for a new row; recycled rows reuse their `TextView`.
		if (convertView == null) 
		{
		    convertView = mInflater.inflate(R.layout.choose_word_layout, null);
	
		    holder = new ViewHolder();
		    holder.text = (TextView) convertView.findViewById(R.id.text);
		    // `setTextSize(float)` takes scaled pixels, so this is 18 sp.
		    holder.text.setTextSize(18);
		    
		    convertView.setTag(holder);
		} 
		else 
		{
		    holder = (ViewHolder) convertView.getTag();
		}
		
		holder.text.setText(wordList[position], TextView.BufferType.SPANNABLE);
		
		return convertView;
	}

	private void fillWithWords()
	{
		catID = -1;
		if (category != null && category.trim().length() > 0)
		{
			catID = WordList.getInstance().getIDForCategory(category);
		}
		
		// A non-blank filter runs the LIKE query; otherwise all words of the category are loaded.
		if (filter.trim().length() > 0)
			wordList = WordList.getInstance().getFilteredWords(catID, filter);
		else
			wordList = WordList.getInstance().getWords(catID);
	}
}
