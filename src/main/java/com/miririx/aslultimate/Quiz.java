/*
 * Runs a timed multiple-choice quiz: a sign image is shown with four word buttons, one of them
 * correct, and the points on offer fall on each timer tick while wrong options are disabled one at
 * a time. onCreate takes the words and tick interval from the intent extras and starts a
 * self-reposting Handler timer. onResume calls newWord, so each return from the QuizAnswer screen
 * poses a new question. A click or a timeout pauses the timer, records the result in ASLData and
 * WordList, and opens QuizAnswer. Pressing Back offers to end the quiz, which shows the score and
 * resets the shared quiz state.
 */
package com.miririx.aslultimate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.Random;

public class Quiz extends Activity {
	private Button possibleAnswerButtons[];
	private String[] words;
	private String[] wordChoices;
	private String correctWord;
	TextView timerView;
	ImageView wordImage;
	TextView scoreView;
	private int correctWordPos;
	int remainingPoints;
	/**
	 * Milliseconds between timer ticks, set from the speed extra; each tick takes 25 points, so at
	 * 200 ms a question lasts 1075 / 25 = 43 ticks, about 8.6 seconds.
	 */
	int timerIntervalMS = 200;
	int fadeOutCount;
	int numFaded;
	int totalPoints;
	Random rnd;
	boolean rolling = false;
	boolean destroyed = false;
	/**
	 * Ticks between disabling wrong options; since newWord starts fadeOutCount at 2, options fade
	 * at ticks 11, 24 and 37 of a question.
	 */
	int fadeOutEvery = 13;
	final Handler mHandler = new Handler();
	WordList.WordInfo info;
	View.OnClickListener rightAnswerListener;
    View.OnClickListener wrongAnswerListener;


	private void fadeOutRandomOption() {
		int r;
		boolean keep = true;
		// Retries random indices until one is a wrong answer that is still enabled; the timer
		// allows at most three fades per question, so one of the three wrong buttons is always
		// left to find.
		while (keep) {
			r = rnd.nextInt(4);
			if ((r != correctWordPos) && (possibleAnswerButtons[r].isEnabled())) {
				possibleAnswerButtons[r].setEnabled(false);
				keep = false;
			}
		}
	}
	
	private void pauseQuiz() {
		rolling = false;
	}
	
	private void unPauseQuiz() {
		rolling = true;
	}
	
	private void startTimer() {
	  // Reposts itself every timerIntervalMS until the activity is finishing or destroyed. Ticks
	  // continue while paused but change nothing unless rolling.
	  Handler updateHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
                 super.handleMessage(msg);
               // Once the activity is finishing or destroyed the message is not reposted, which
               // ends the tick chain.
               if (!isFinishing() && !destroyed) {
                 sendEmptyMessageDelayed(0, timerIntervalMS);
 
                 if (rolling) {
                	 // Points start at 1075 but are shown capped at 1000, so the first three ticks
                	 // still read 1000 (1050, 1025, 1000).
                	 remainingPoints -= 25;
                	 if (remainingPoints < 0) remainingPoints = 0;
                	 timerView.setText("Points: " + (remainingPoints>1000?1000:remainingPoints));
                	 // Reaching zero counts as a timed-out wrong answer; rolling is cleared first
                	 // so later ticks leave the points alone.
                	 if (remainingPoints <= 0) {
                		 rolling = false;
                		 wrongAnswer(true);
                	 }
                 	// The counter advances only while rolling; after the third fade it keeps
                 	// growing, but nothing more fades until newWord resets numFaded.
                 	if (++fadeOutCount >= fadeOutEvery) {
             			if (numFaded < 3) {
             				fadeOutCount = 0;
             				numFaded++;
             				fadeOutRandomOption();
             			}
                 	}
                 }
               }
         }
	  };
	  
	  // The first message is sent with no delay, so the first tick runs at once; the argument
	  // becomes the message's what code, which handleMessage does not read.
	  updateHandler.sendEmptyMessage(timerIntervalMS);
  }
	
	

	// Load signer image for the word number specified
	private void loadImage(String imageFile) {
		// Any exception while opening or decoding the image leaves the view unchanged.
		try {
                FileInputStream in = new FileInputStream(ASLData.getInstance().getImagesPath() + imageFile);
                Bitmap img = BitmapFactory.decodeStream(in);
                in.close();
                wordImage.setImageBitmap(img);
        } catch (Exception e) {
        }
	}
	
	private void updateScore() {
		String score = ASLData.getInstance().numQuizCorrect() + " / " + ASLData.getInstance().numQuizAttempted();
		scoreView.setText(score);
	}
	
	private void rightAnswer() {
		pauseQuiz();
		// Answering while the display is still capped adds 1000, not the raw 1050 or 1025.
		totalPoints += (remainingPoints>=1000?1000:remainingPoints);
		

		Intent myIntent = new Intent(this, QuizAnswer.class);
		myIntent.putExtra("word", correctWord);
		myIntent.putExtra("correct", true);
		myIntent.putExtra("timedout", false);
		startActivity(myIntent);		
		
		ASLData.getInstance().quizQuestionCorrect();
		updateScore();
	}
	
	private void wrongAnswer(boolean timedOut) {
		pauseQuiz();

		// The missed word is saved so endQuiz can offer to add it to My Words.
		WordList.getInstance().addMissedWord(correctWord);
		ASLData.getInstance().quizQuestionIncorrect();
		
		Intent myIntent = new Intent(this, QuizAnswer.class);
		myIntent.putExtra("word", correctWord);
		myIntent.putExtra("correct", false);
		myIntent.putExtra("timedout", timedOut);
		startActivity(myIntent);		
		
		updateScore();
	}
	
	
	// Initialize the list of words for the quiz to use
	private void getQuizWords(boolean useMyWords, String category) {
		if (useMyWords) {
			words = WordList.getInstance().getMyWordsList("");
		}
		else {
			int catID = -1;
			// A null or blank category keeps catID at -1, which is passed to getWords unchanged.
			if ((category != null) && (category.trim().length() > 0)) {
				catID = WordList.getInstance().getIDForCategory(category);
			}
			
			words = WordList.getInstance().getWords(catID);
		}
		
		if (words.length < 4) {
			finish();
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// which aspect ratio has the screen?  
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		if (dm.widthPixels >= dm.heightPixels) {
			setContentView(R.layout.quiz_h);
		}
		else {
			setContentView(R.layout.quiz_v);
		}

		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		int speed = extras.getInt("speed");
		boolean useMyWords = extras.getBoolean("usemywords");
		String category = extras.getString("category");
		
        // Speed extras 0, 1 and 2 give ticks of 400, 200 and 100 ms; any other value keeps the 200
        // ms default, and a missing extra reads as 0.
        if (speed == 0) timerIntervalMS = 400;
        else if (speed == 1) timerIntervalMS = 200;
        else if (speed == 2) timerIntervalMS = 100;
        
        rnd = new Random();
        
		getQuizWords(useMyWords, category);
		
		// With fewer than four words the views and timer are never set up, and the dialog's button
		// ends the quiz.
		if (words.length < 4) {
			new AlertDialog.Builder(Quiz.this)
			.setTitle("At least four words are needed to run the quiz.")
             .setPositiveButton("Keep Going", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                	 reallyEndQuiz();
                 }
             })
			.show();
		}
		else {
			wordImage = (ImageView) findViewById(R.id.word_image);

			timerView = (TextView) findViewById(R.id.timer_view);
			scoreView = (TextView) findViewById(R.id.score_view);
			
			possibleAnswerButtons = new Button[4];
			possibleAnswerButtons[0] = (Button) findViewById(R.id.possible_answer_1);
			possibleAnswerButtons[1] = (Button) findViewById(R.id.possible_answer_2);
			possibleAnswerButtons[2] = (Button) findViewById(R.id.possible_answer_3);
			possibleAnswerButtons[3] = (Button) findViewById(R.id.possible_answer_4);

			setTitle("Guess The Sign");

			updateScore();
			
			rightAnswerListener = new Button.OnClickListener() {
			             public void onClick(View v) {
			                 rightAnswer();
			              }
			};
			
			wrongAnswerListener = new Button.OnClickListener() {
			             public void onClick(View v) {
			                 wrongAnswer(false);
			              }
			};

	    	wordChoices = new String[4];

	    	if (words == null) {
	    		finish();
	    	}
	    	else {
	    		startTimer();
	    	}
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
		// onResume runs after onCreate and on every return from QuizAnswer, so each return brings
		// a new question with a restarted countdown.
		newWord();
    }
    
    @Override
    protected void onDestroy() {
    	// A rotation destroys this instance without finishing it; its timer must stop with it.
    	destroyed = true;
    	super.onDestroy();
    }
    
    private String randomWord() {
        return words[rnd.nextInt(words.length)];
    }  
    
    private String randomEndQuizMessage() {
    	int msg = rnd.nextInt(3);
    	if (msg == 0) return "We are just just warming up. Are you sure you want to quit now?";
    	else if (msg == 1) return "Giving up already? Are you sure you want to quit now?";
    	else if (msg == 2) return "Common\u2019. Just a few more tries. Are you sure you want to quit now?";
    	else return "";
    }
	
    private void newWord() {
    	correctWord = randomWord();
       	WordList.WordInfo info = WordList.getInstance().getInfoForWord(correctWord);
    	loadImage(info.imageFile);

    	// Clear out wordChoices
    	for (int i=0; i<4; i++) {
    		wordChoices[i] = null;
    	}
    	
    	// Fill one choice with the correct word
    	correctWordPos = rnd.nextInt(4);
    	wordChoices[correctWordPos] = correctWord;
    	
    	// Fill other choice spots
    	for (int i=0; i<4; i++) {
    		if (wordChoices[i] == null) {
    			boolean done = false;
    			while (!done) {
    				done = true;
    				String potentialWord = randomWord();
    				for (int j=0; j<4; j++) {
    					if ((wordChoices[j] != null) && (wordChoices[j].equals(potentialWord))) {
    						done = false;
    					}
    				}
    				if (done) {
    					wordChoices[i] = potentialWord;
    				}    					
    			}
    		}
    	}
    	
    	// Every button is re-enabled and given the wrong-answer listener, then only the correct
    	// slot's listener is swapped.
    	for (int i=0; i<4; i++) {
    		possibleAnswerButtons[i].setEnabled(true);
    		possibleAnswerButtons[i].setText(wordChoices[i]);
    		possibleAnswerButtons[i].setOnClickListener(wrongAnswerListener);
    	}
    	possibleAnswerButtons[correctWordPos].setOnClickListener(rightAnswerListener);
    	
    	// The extra 75 points cover the three ticks during which the display stays at 1000.
    	remainingPoints = 1000+75;
    	numFaded = 0;
    	fadeOutCount = 2;
    	rolling = true;
    	
    	timerView.setText("Points: 1000");
    }
    
    /**
     * Clears the shared score and missed words so the next quiz starts from zero.
     */
    private void reallyEndQuiz() {
		ASLData.getInstance().quizScoreReset();
		WordList.getInstance().resetMissedWords();
		finish();
    }
    
    private void endQuiz() {
    	// Digest score
    	if (ASLData.getInstance().numQuizAttempted()==0) {
    		finish(); // If no questions were attempted, just end it quietly.
    	}
    	else {
	    	boolean gotEmAll;
	    	if (ASLData.getInstance().numQuizCorrect() == ASLData.getInstance().numQuizAttempted()) gotEmAll = true;
	    	else  gotEmAll = false;

	    	String scoreMessage = "You answered " + ASLData.getInstance().numQuizCorrect() + " out of " + ASLData.getInstance().numQuizAttempted() + " questions correctly, for a total of " + totalPoints + " points.";
	    	scoreMessage += "\n\n";

	    	if (gotEmAll) scoreMessage += "Great job!"; 
	    	else scoreMessage += "Would you like to add the words you missed to your My Words list?";
	    	
	    	AlertDialog.Builder alert = new AlertDialog.Builder(Quiz.this)
	        .setTitle("Score")
	        .setMessage(scoreMessage);
	    	
	    	if (!gotEmAll) {
		    	alert = alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	WordList.getInstance().addMissedWordsToMyWordsList();
	           	 	reallyEndQuiz();
	            }
	    		})
	    		 .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	           	 reallyEndQuiz();
	            }
	    		});
	    	}
	    	else {
		    	alert = alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	           	 reallyEndQuiz();
	            }
	    		});
		    	
	    	}
    		alert.show();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    // Pauses the timer while the dialog is up. "Keep Going", or Back on the dialog, resumes it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
    		pauseQuiz();
    		new AlertDialog.Builder(this)
            .setTitle("End Quiz?")
            .setMessage(randomEndQuizMessage())
            .setPositiveButton("Keep Going", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	unPauseQuiz();
                }
            })
            .setNegativeButton("End Quiz", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
               	 endQuiz();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                	unPauseQuiz();
                }
            })
           .show();
    }
    		// Returns false for every key, including Back after the dialog is shown.
    		return false;
    	}    
}
