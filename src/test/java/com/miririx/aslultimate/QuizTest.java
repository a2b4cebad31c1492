/*
 * Runs the quiz on the sample data. The Quiz tab's selector is started from ASL, a row and a speed
 * are chosen in the Start Quiz dialog, and Quiz and QuizAnswer are built from the intents they
 * record. The quiz timer is driven by idling the main looper for whole intervals, so points,
 * fading choices and the timeout are checked at exact times.
 */
package com.miririx.aslultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 8 and 9 on the sample data: Quiz selection and the quiz. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * The four words of the Food category, row 3 of the selector; a Food quiz offers them as its
     * four choices.
     */
    private static final List<String> FOOD = List.of("Apple", "Bread", "Milk", "Water");
    private QuizSelector selector;

    @Before
    public void setUp() throws Exception {
        Host.sample();
        // Host.sample clears My Words and the score before each test, so the My Words counts below
        // start from zero.
        selector = Host.tab(Robolectric.buildActivity(ASL.class).setup().get(), "quiz_tab", QuizSelector.class);
    }

    /** Taps a row of the selector, picks a speed and taps Go!; the quiz that starts, if any. */
    private ActivityController<Quiz> start(int row, int speed) {
        Host.click(selector.getListView(), row);
        assertEquals("Start Quiz?", Host.dialogTitle());
        // clickOnItem picks the speed by its index in Slow, Medium, Fast.
        shadowOf(Host.dialog()).clickOnItem(speed);
        Host.tap("Go!");
        // peek leaves the intent in place so Host.run can take it; null means the selector
        // refused, as with a short My Words list.
        return shadowOf(selector).peekNextStartedActivity() == null ? null
                : Host.run(shadowOf(selector).getNextStartedActivity(), Quiz.class).setup();
    }

    /** Runs the quiz's timer on; its first tick came at once when the quiz started. */
    private static void ticks(int count, int ms) {
        // The looper time is count times ms, so ticks(3, 200) advances 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) count * ms));
    }

    private static Button[] choices(Quiz q) {
        return new Button[] { q.findViewById(R.id.possible_answer_1), q.findViewById(R.id.possible_answer_2),
            q.findViewById(R.id.possible_answer_3), q.findViewById(R.id.possible_answer_4) };
    }

    private static Button right(Quiz q) {
        for (Button b : choices(q))
            if (shadowOf(b).getOnClickListener() == q.rightAnswerListener)
                return b;
        throw new AssertionError("no right choice");
    }

    private static Button wrong(Quiz q) {
        for (Button b : choices(q))
            if (b != right(q) && b.isEnabled())
                return b;
        throw new AssertionError("no wrong choice");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the QuizAnswer that the quiz started: its background colour and result. */
    private static String answer(Quiz q) {
        QuizAnswer a = Host.started(q, QuizAnswer.class);
        // Integer.toHexString gives the ARGB value, e.g. ff00dd00, and the result text follows it.
        int colour = ((ColorDrawable) a.findViewById(R.id.mainlayout).getBackground()).getColor();
        return Integer.toHexString(colour) + " " + text(a, R.id.result);
    }

    @Test
    public void selectionOffersTheSpeedsAndStartsTheQuizOrRefusesAShortMyWords() {
        assertEquals(List.of("All Words", "My Words", "Animals", "Food", "Greetings"), Host.rows(selector));
        Host.click(selector.getListView(), 3);
        assertEquals("[Slow, Medium, Fast]", Arrays.toString(shadowOf(Host.dialog()).getItems()));
        Host.tap("Cancel");
        Quiz quiz = start(3, 2).get();
        assertEquals(2, quiz.getIntent().getIntExtra("speed", -1));
        assertEquals("Food", quiz.getIntent().getStringExtra("category"));
        assertEquals(100, quiz.timerIntervalMS);

        for (String word : List.of("Cat", "Dog", "Milk"))
            WordList.getInstance().addToMyWordsList(word);
        // With three words in My Words, start returns null; a fourth word is enough for the quiz
        // to start.
        assertNull(start(1, 0));
        assertEquals("Can't Run Quiz", Host.dialogTitle());
        WordList.getInstance().addToMyWordsList("Bird");
        assertTrue(start(1, 0).get().getIntent().getBooleanExtra("usemywords", false));
    }

    @Test
    public void aQuizScoresRightAndWrongAnswersAndAddsTheMissedWordsToMyWords() {
        ActivityController<Quiz> c = start(3, 1);
        Quiz quiz = c.get();
        Set<String> shown = new HashSet<>();
        for (Button b : choices(quiz))
            shown.add(b.getText().toString());
        assertEquals(new HashSet<>(FOOD), shown);
        assertNotNull(((ImageView) quiz.findViewById(R.id.word_image)).getDrawable());
        assertEquals("Points: 1000", text(quiz, R.id.timer_view));
        // Three 200 ms intervals after the first tick take the points from 1000 to 975.
        ticks(3, 200);
        assertEquals("Points: 975", text(quiz, R.id.timer_view));

        right(quiz).performClick();
        assertEquals("ff00dd00 Correct!", answer(quiz));
        assertEquals("1 / 1", text(quiz, R.id.score_view));
        // Pausing and resuming, as when QuizAnswer closes, puts the points back at 1000.
        c.pause().resume();
        assertEquals("Points: 1000", text(quiz, R.id.timer_view));
        // The right answer is read before the wrong tap, because that word is the one that must
        // end up in My Words.
        String missed = right(quiz).getText().toString();
        wrong(quiz).performClick();
        assertEquals("ffdd0000 Sorry.", answer(quiz));
        assertEquals("1 / 2", text(quiz, R.id.score_view));
        c.pause().resume();

        Host.back(quiz);
        assertEquals("End Quiz?", Host.dialogTitle());
        Host.tap("Keep Going");
        // Keep Going leaves the timer running: four more intervals after the reset to 1000 show
        // 975.
        ticks(4, 200);
        assertEquals("Points: 975", text(quiz, R.id.timer_view));
        Host.back(quiz);
        Host.tap("End Quiz");
        assertTrue(String.valueOf(shadowOf(Host.dialog()).getMessage()).startsWith("You answered 1 out of 2 questions"));
        Host.tap("Yes");
        assertTrue(quiz.isFinishing());
        // Ending with Yes adds only the missed word to My Words, and no attempt stays counted.
        assertEquals(List.of(missed), List.of(WordList.getInstance().getMyWordsList("")));
        assertEquals(0, ASLData.getInstance().numQuizAttempted());
    }

    @Test
    public void wrongChoicesFadeButNeverTheRightOneAndTheTimeRunsOut() {
        Quiz quiz = start(3, 0).get();
        // At speed 0 all four choices stay enabled for nine 400 ms intervals, and one fades on the
        // tenth.
        ticks(9, 400);
        assertEquals(4, Arrays.stream(choices(quiz)).filter(Button::isEnabled).count());
        ticks(1, 400);
        assertEquals(3, Arrays.stream(choices(quiz)).filter(Button::isEnabled).count());
        // After 41 intervals in all, only the right choice remains, at 25 points; the 42nd ends
        // the question as Time's Up and scores it wrong.
        ticks(31, 400);
        assertEquals(List.of(right(quiz)), Arrays.stream(choices(quiz)).filter(Button::isEnabled).toList());
        assertEquals("Points: 25", text(quiz, R.id.timer_view));
        assertNull(shadowOf(quiz).peekNextStartedActivity());
        ticks(1, 400);
        assertEquals("ffdd0000 Time's Up!", answer(quiz));
        assertEquals("0 / 1", text(quiz, R.id.score_view));
    }

    @Test
    public void aQuizRecreatedByARotationLeavesNoTimerBehind() {
        ActivityController<Quiz> c = start(3, 2);
        // Two seconds run before recreate and three after it; the 300 points and zero attempts
        // show that the first instance's timer stopped with it.
        ticks(20, 100);
        c.recreate();
        ticks(30, 100);
        assertEquals(0, ASLData.getInstance().numQuizAttempted());
        assertEquals("Points: 300", text(c.get(), R.id.timer_view));
    }
}
