/*
 * List adapter for the category chooser. Row 0 is always All Words, and when built with
 * displayMyWords, row 1 is My Words. The remaining rows show WordList's categories shifted by one
 * or two, and getCount, getView and getCategoryAt all apply the same offset. The category array is
 * static and refilled by every constructor, so all instances share the latest categories.
 */
package com.miririx.aslultimate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CategoryListAdapter extends BaseAdapter
{
	public CategoryListAdapter(Context c, boolean displayMyWords)
	{
		displayingMyWords = displayMyWords;
		
        mInflater = LayoutInflater.from(c);
        
        fillWithCategories();

        Resources res = c.getResources();
        mIconMine = BitmapFactory.decodeResource(res, R.drawable.cat_mine);
        mIconAll  = BitmapFactory.decodeResource(res, R.drawable.cat_all);
        mIconReg  = BitmapFactory.decodeResource(res, R.drawable.cat_reg);
	}
	
	private boolean displayingMyWords;
	
	public boolean didChooseMyWords(int p)
	{
		// This is true only for row 1, and only when the My Words row is shown.
		return (p == 1 && displayingMyWords);
	}
	
	public String getCategoryAt(int p)
	{
		// Row 0 maps to null, meaning no category. Other rows subtract the offset, so row 3 gives
		// catList[1] with My Words shown and catList[2] without it.
		if (p == 0) {
			return null;
		} else {
			return catList[p-(displayingMyWords ? 2 : 1)];
		}
	}
	
    private LayoutInflater mInflater;
    private Bitmap mIconReg;
    private Bitmap mIconMine;
    private Bitmap mIconAll;
    
    static private String catList[];
    
    public int getCount() {
        // For example, five categories give six rows, or seven with the My Words row.
        return (catList.length + (displayingMyWords ? 2 : 1));
    }
    
    public Object getItem(int position) {
        // The item is just the row position; the category name comes from getCategoryAt.
        return position;
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.choose_category_layout, null);
            
            // Creates a ViewHolder and store references to the two children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            // The text size is set only when a row is inflated, so recycled rows keep it.
            holder.text.setTextSize(18);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon and text are set on every call because a recycled row may still show another
        // row's content.
        if (position == 0) {
        	holder.icon.setImageBitmap(mIconAll);
        	holder.text.setText("All Words", TextView.BufferType.SPANNABLE);
        } else if (position == 1 && displayingMyWords) {
        	holder.icon.setImageBitmap(mIconMine);
        	holder.text.setText("My Words", TextView.BufferType.SPANNABLE);
        } else {
        	holder.icon.setImageBitmap(mIconReg);
        	holder.text.setText(catList[position-(displayingMyWords ? 2 : 1)], TextView.BufferType.SPANNABLE);
        }
        	
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        ImageView icon;
    }
    
	private void fillWithCategories()
	{
		catList = WordList.getInstance().getCategories();	
	}
}
