/*
 * Holds one shared SQLite handle for word and category lookups, plus an in-memory My Words list
 * mirrored to a text file and a list of words missed in a quiz. `init` must succeed before any
 * query method, because `db` stays null until it does. My Words is read from the file when the
 * single instance is built and is rewritten whole after each change. Missed quiz words live only
 * in memory until they are merged into My Words or reset.
 */
package com.miririx.aslultimate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Vector;

public class WordList 
{
	/**
	 * Kept in insertion order; `getMyWordsList` returns sorted copies.
	 */
	private Vector<String> myWords;
	private Vector<String> missedWordsInQuiz = new Vector<String>();
	SQLiteDatabase db = null;
	
	// Singleton stuff...
    private static WordList instance = null;
    protected WordList() 
    {
    	loadMyWordsList();
    }
    
    /**
     * Lazily created and not synchronized; the first call also reads the My Words file.
     */
    public static WordList getInstance() 
    {
		if (instance == null) 
			instance = new WordList();
		return instance;
    }
    
    // end singleton stuff
    
	public String[] getFilteredWords(int catID, String filter)
	{
		// Trims the filter and doubles single quotes for the SQL literal, so "don't" becomes
		// "don''t". The `%` on both sides matches the text anywhere in the word, and catID -1
		// drops the category condition.
		String fixedFilter = filter.trim().replaceAll("'", "''");
		String query = "";
		
		if (catID == -1)
			query = "SELECT word FROM Word where word like '%" + fixedFilter + "%' order by word COLLATE NOCASE";
		else
			query = "SELECT word FROM Word where word like '%" + fixedFilter + "%' and category=" + catID + " order by word COLLATE NOCASE";
		
		Cursor c = db.rawQuery(query, null); 
		if (c == null)
			return null;
		
	    // With no matching rows it returns null, not an empty array; `WordListAdapter.getCount`
	    // treats null as zero.
	    if (c.getCount() > 0)
	    {
		    String[] words = new String[c.getCount()];
		    
		    c.moveToFirst();
		    int index = 0;
		    do
		    {
		    	words[index++] = c.getString(0);
		    } while (c.moveToNext() == true);
		    c.close();

		    return words;
	    }
		
		c.close();
		return null;
	}
	
	public String[] getWords(int catID)
	{
		String query = "";
	
		if (catID == -1)
			query = "SELECT word FROM Word order by word COLLATE NOCASE";
		else
			query = "SELECT word FROM Word where category=" + catID + " order by word COLLATE NOCASE";
		
		Cursor c = db.rawQuery(query, null); 
		if (c == null)
			return null;
	
		// Expects at least one row: the do-while reads the first row before any check.
		String[] words = new String[c.getCount()];
			
	    c.moveToFirst();
	    int index = 0;
	    do
	    {
	    	words[index++] = c.getString(0);
	    } while (c.moveToNext() == true);
	    c.close();

	    return words;
	}
	
	public String[] getCategories()
	{
		Cursor c = db.rawQuery("SELECT name FROM Category order by name COLLATE NOCASE", null); 
		if (c == null)
			return null;
	
		String[] cats = new String[c.getCount()];
			
	    c.moveToFirst();
	    int index = 0;
	    do
	    {
	    	cats[index++] = c.getString(0);
	    } while (c.moveToNext() == true);
	    c.close();

	    return cats;
	}
	
	public class WordInfo
	{
		public String word;
		public String imageFile;
		public String description;
		public String memoryAid;
	}
	
	public WordInfo getInfoForWord(String word)
	{
		// Exact word match with quotes doubled. Only the first row is read, and columns 0, 1 and 2
		// follow the SELECT order image, description, memoryaid.
		String query = "SELECT image, description, memoryaid FROM Word where word=" + "'" + word.replaceAll("'", "''") + "'";
		Cursor c = db.rawQuery(query, null); 
		if (c == null)
			return null;
		
		c.moveToFirst();
		
		WordInfo wi = new WordInfo();
		wi.word = word;
		wi.imageFile = c.getString(0);
		wi.description = c.getString(1);
		wi.memoryAid = c.getString(2);
		c.close();
	    
	    return wi;
	}
	
	public int getIDForCategory(String name)
	{
		// The name is a bound parameter; the result is `category_id` from the first row.
		String query = "SELECT category_id from Category where name=?";
		Cursor c = db.rawQuery(query, new String[] { name });
		if (c == null)
			return -1;
		
		c.moveToFirst();
		int id = c.getInt(0);
		c.close();
		return id;
	}
	
	/**
	 * A duplicate returns false without rewriting the file; a new word is appended and the whole
	 * list saved.
	 */
	public boolean addToMyWordsList(String word)
	{
		if (myWords.contains(word))
			return false;
		else
			myWords.addElement(word);
		
		saveMyWordsList();
		
		return true;
	}
	
	public boolean isInMyWordsList(String what)
	{
		for (int i = 0; i < myWords.size(); i++)
			if (myWords.get(i).equals(what))
				return true;
		
		return false;
	}
	
	public void removeFromMyWordsList(String word)
	{
		// Removes the first equal entry, and the file is rewritten even if the word was absent.
		myWords.remove(word);
		saveMyWordsList();
	}
	
	// mywords.txt
	
	private String getMyWordsFileName()
	{
		// The file name is appended to the storage root as it stands.
		return ASLData.getInstance().getStorageRoot() + "mywords.txt";
	}
	
	public void loadMyWordsList()
	{
		// A fresh vector comes first, so a missing or unreadable file leaves an empty list; all
		// exceptions are swallowed.
		myWords = new Vector<String>();
		
		try
		{
			BufferedReader input = new BufferedReader(new FileReader(getMyWordsFileName()));
			String line = null; //not declared within while loop
			while ((line = input.readLine()) != null)
			{
				myWords.addElement(line);
			}
			input.close();

		}
		catch (Exception e) {}
	}

	/**
	 * Overwrites the file with one word per line, each ending in "\n". On failure the in-memory
	 * list stays as it is.
	 */
	public void saveMyWordsList()
	{
		try 
		{
			Writer output = new BufferedWriter(new FileWriter(getMyWordsFileName()));
			for (int i = 0; i < myWords.size(); i++)
			{
				String word = myWords.get(i);
				output.write(word + "\n");
			}
			
			output.close();
		} 
		catch (Exception e) {}		
	}
	
	public String[] getMyWordsList(String filter)
	{
		// Case-insensitive substring match: " Ap " becomes "ap" and matches "Apple" and "grape".
		// `Arrays.sort` uses natural `String` order, which is case-sensitive, so "Zoo" sorts
		// before "apple".
		String f = filter.trim().toLowerCase();
		
		if (f.length() > 0)
		{
			Vector<String> results = new Vector<String>();
			
			for (int i = 0; i < myWords.size(); i++)
			{
				String w = myWords.get(i);
				if (w.toLowerCase().indexOf(f) >= 0)
					results.add(w);
			}
			
			String[] list = new String[results.size()];
			for (int i = 0; i < results.size(); i++)
				list[i] = results.get(i);
			
			Arrays.sort(list);
			return list;
		}
		
		String[] list = new String[myWords.size()];
		for (int i = 0; i < myWords.size(); i++)
			list[i] = myWords.get(i);
		
		Arrays.sort(list);
		
		return list;
	}
	
	public void clearMyWordsList()
	{
		myWords.clear();
		saveMyWordsList();
	}
	
	public int getMyWordsCount() {
		return myWords.size();
	}
	
	public void addMissedWord(String word)
	{
		if (missedWordsInQuiz.contains(word) == false)
			missedWordsInQuiz.addElement(word);
	}
	
	/**
	 * Adds only missed words not already present, then saves. The missed list is kept until
	 * `resetMissedWords`.
	 */
	public void addMissedWordsToMyWordsList()
	{
		for (int i = 0; i < missedWordsInQuiz.size(); i++)
		{
			String word = missedWordsInQuiz.get(i);
			if (myWords.contains(word) == false)
				myWords.addElement(word);
		}
		
		saveMyWordsList();
	}
	
	public void resetMissedWords()
	{
		missedWordsInQuiz.clear();
	}
	
	/**
	 * Opens the database read-write at the path from `ASLData`. Any exception gives false and
	 * leaves `db` null.
	 */
	public boolean init()
	{
		boolean opened = false;
		try
		{
			db = SQLiteDatabase.openDatabase(ASLData.getInstance().getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
			opened = true;
		}
		catch (Exception e) {}
		
		return opened;
	}
}
