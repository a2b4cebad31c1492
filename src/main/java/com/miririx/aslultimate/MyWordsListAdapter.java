package com.miririx.aslultimate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyWordsListAdapter extends WordListAdapter {
	/**
	 * Static, so all instances share it. Building any adapter, filtered or not, replaces the list
	 * every other instance reads.
	 */
	static private String[] wordList; 
    private LayoutInflater mInflater;
    private String filter;

    public MyWordsListAdapter(Context context, String filterStr) {
    	
        // The parent gets empty arguments, and rows come from wordList instead.
        super(context, "", "");

        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        filter = filterStr;
        fillWithWords();
     }
    

    
    boolean isMyWordsAdapter() { return true; }
    
    /**
     * Creating the filtered adapter also refills the shared static wordList with the filtered
     * words.
     */
    public WordListAdapter getFilterAdapter(Context c, String f) {
    	return new MyWordsListAdapter(c,f);
    }
    
    public String getWordAt(int index) {
    	// index must be below getCount().
    	return wordList[index];
    }
    
    /**
     * The number of items in the list is determined by the number of words in our array.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
    	// A null list from WordList counts as empty.
    	if (wordList == null) return 0;
    	else return wordList.length;
    }

    /**
     * Since the data comes from an array, just returning the index is sufficent to get at the data.
     * If we were using a more complex data structure, we would return whatever object represents one
     * row in the list.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return position;
    }

    /**
     * Use the array index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Builds a row showing the word at the given position.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.choose_word_layout, null);

            // Creates a ViewHolder and store a reference to the child view
            // we want to bind data to.
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            // The size is set only when a row is inflated. Recycled rows keep it.
            holder.text.setTextSize(18); 
            
            // Bind the data efficiently with the holder.

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(wordList[position], TextView.BufferType.SPANNABLE);
        
       return convertView;
    }

    // Fill wordList from WordList, filtering as necessary
    private void fillWithWords() {
    	wordList = WordList.getInstance().getMyWordsList(this.filter);
    }




    static class ViewHolder {
        TextView text;
    }  
}
