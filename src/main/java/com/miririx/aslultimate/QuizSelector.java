/*
 * Lists quiz categories from a CategoryListAdapter and, on a tap, asks for a speed in a dialog
 * before starting Quiz with the speed, usemywords and category extras. The adapter decides whether
 * the tapped row means My Words. That choice is refused when the list holds fewer than four words,
 * the least Quiz needs to fill its four answer buttons.
 */
package com.miririx.aslultimate;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class QuizSelector extends ListActivity {
	int curSelection;
	int whichSpeed;
	CategoryListAdapter catAdapter;
	boolean filtering;
	
	public QuizSelector() {
		super();
		filtering = false;
		curSelection = 0;
		whichSpeed = 0;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_selector_layout);     
        
    	catAdapter = new CategoryListAdapter(this, true);
        setListAdapter(catAdapter); 
    }
    
    private void startQuiz() {
		Intent myIntent = new Intent(this, Quiz.class);
		myIntent.putExtra("speed", whichSpeed);
		// Checking the count here means Quiz is not opened only to show its own four-word dialog.
		if (catAdapter.didChooseMyWords(curSelection)) {
			if (WordList.getInstance().getMyWordsCount() < 4) {
				new AlertDialog.Builder(QuizSelector.this)
                .setTitle("Can't Run Quiz")
                .setMessage("To run the quiz, your My Words list needs to have least four words.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();					
			}
			else {
				myIntent.putExtra("usemywords", true);
				myIntent.putExtra("category", "");
				startActivity(myIntent);
			}
		}
		else {
			String curCategory = catAdapter.getCategoryAt(curSelection);
			myIntent.putExtra("usemywords", false);
			myIntent.putExtra("category", curCategory);
			startActivity(myIntent);
		}
	
    	
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Futz with things first
    	whichSpeed = 0;
    	curSelection = position;
    	new AlertDialog.Builder(QuizSelector.this)
        .setTitle("Start Quiz?")
        .setSingleChoiceItems(R.array.quiz_speed_options, 0, new DialogInterface.OnClickListener() {
        	  public void onClick(DialogInterface dialog, int whichButton) {
          		// The option index is stored directly as the speed extra, so the order of
          		// quiz_speed_options must line up with Quiz's mapping of 0, 1 and 2.
          		whichSpeed = whichButton;
          	  }})
        .setPositiveButton("Go!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
           	 	startQuiz();
            }
        })
        .setNegativeButton("Cancel", null)
        .show();
    }
}
