/*
 * Shows the result of one quiz question from the word, correct and timedout extras that Quiz
 * sends: an opaque green background for a right answer or red otherwise, a title and result line,
 * and the correct word.
 */
package com.miririx.aslultimate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuizAnswer extends Activity {
	LinearLayout layout;
	TextView wordName;
	TextView result;
	String word;
	boolean correct;
	boolean timedOut;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_answer);
        
  		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		word = extras.getString("word");
		correct = extras.getBoolean("correct");
		timedOut = extras.getBoolean("timedout");

		layout = (LinearLayout) findViewById(R.id.mainlayout);
		wordName = (TextView) findViewById(R.id.word_name);
		result = (TextView) findViewById(R.id.result);
		
		layout.setBackgroundColor(correct ? 0xFF00DD00 : 0xFFDD0000);
		// A timeout arrives with correct set to false, so the red background applies and the
		// Time's Up text replaces the Incorrect wording.
		if (timedOut) {
			setTitle("Out of Time");
			result.setText("Time's Up!");
		}
		else {
			setTitle(correct ? "Correct Answer" : "Incorrect Answer");
			result.setText(correct ? "Correct!" : "Sorry.");
		}
		wordName.setText("The correct answer\n was \"" + word + "\".");
    }
}
