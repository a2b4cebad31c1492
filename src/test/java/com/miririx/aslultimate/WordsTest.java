/*
 * Checks the word screens on the sample data: Review's category and word lists with search, a
 * word's view with its text toggle and My Words menu, the My Words tab, and AddToMyWords with its
 * ticked rows. Each test starts from Host.sample, so My Words is empty, and mywords.txt is read
 * directly to see what was saved.
 */
package com.miririx.aslultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Jobs 4 to 7 on the sample data: Review, Word view, My Words and Add to My Words. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {
    /**
     * The file that holds My Words, one word per line, as the assertions on it show.
     */
    private static final Path MY_WORDS = Path.of(Host.ROOT, "mywords.txt");
    private ASL asl;

    @Before
    public void setUp() throws Exception {
        Host.sample();
        asl = Robolectric.buildActivity(ASL.class).setup().get();
    }

    private static int icon(ListView list, int position) {
        ImageView icon = list.getAdapter().getView(position, null, list).findViewById(R.id.icon);
        // The resource id the icon's bitmap was decoded from, which tells the category icons
        // apart.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void reviewListsCategoriesThenWordsOpensAWordAndBackStepsOut() {
        List<Cursor> cursors = new ArrayList<>();
        // WordList's database is reopened with a cursor factory that records every cursor, so the
        // end of the test can check that none was left open.
        WordList.getInstance().db = SQLiteDatabase.openDatabase(ASLData.getInstance().getDatabasePath(),
                (db, driver, table, query) -> {
                    Cursor c = new SQLiteCursor(driver, table, query);
                    cursors.add(c);
                    return c;
                }, SQLiteDatabase.OPEN_READWRITE);
        WordChooser review = Host.tab(asl, "review_tab", WordChooser.class);
        ListView list = review.getListView();
        assertEquals(List.of("All Words", "My Words", "Animals", "Food", "Greetings"), Host.rows(review));
        assertEquals(R.drawable.cat_all, icon(list, 0));
        assertEquals(R.drawable.cat_mine, icon(list, 1));
        // Row 4, Greetings, is an ordinary category and gets cat_reg.
        assertEquals(R.drawable.cat_reg, icon(list, 4));

        Host.click(list, 2);
        assertEquals(List.of("Bird", "Cat", "Dog", "Horse"), Host.rows(review));
        // Typing o filters the open category, Animals, down to the words containing it.
        Host.search(review, "o");
        assertEquals(List.of("Dog", "Horse"), Host.rows(review));
        // Positions follow the filtered list, so row 1 is Horse.
        Host.click(list, 1);
        assertEquals("Horse", Host.started(review, WordView.class).word);

        // The first Back clears the search and keeps the category; the second returns to the five
        // category rows.
        Host.back(review);
        assertEquals(List.of("Bird", "Cat", "Dog", "Horse"), Host.rows(review));
        Host.back(review);
        assertEquals(5, Host.rows(review).size());
        assertEquals(0, cursors.stream().filter(c -> !c.isClosed()).count());
    }

    @Test
    public void searchFromTheCategoriesCoversAllWordsTakesAnApostropheAndMayMatchNothing() {
        WordChooser review = Host.tab(asl, "review_tab", WordChooser.class);
        // From the category list a search covers all words, and the apostrophe in What's must
        // reach the query intact.
        Host.search(review, "What's");
        assertEquals(List.of("What's Up"), Host.rows(review));
        Host.search(review, "zzz");
        assertEquals(List.of(), Host.rows(review));
        Host.search(review, "");
        assertEquals(5, Host.rows(review).size());
    }

    @Test
    public void wordViewTogglesItsTextAndAddsToAndDeletesFromMyWords() throws Exception {
        // Cat is saved first, so the file shows the new word appended after it.
        WordList.getInstance().addToMyWordsList("Cat");
        WordView view = Robolectric.buildActivity(WordView.class,
                new android.content.Intent(asl, WordView.class).putExtra("word", "What's Up")).setup().get();
        TextView text = view.findViewById(R.id.word_text);
        assertEquals("What's Up", ((TextView) view.findViewById(R.id.word_name)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.word_image)).getDrawable());
        assertEquals("Raise both bent middle fingers up the chest.", text.getText().toString());

        view.findViewById(R.id.mem_aid_button).performClick();
        assertEquals("Fingers going up.", text.getText().toString());
        // A second tap on the checked button keeps it checked, so one of the two buttons is always
        // on.
        view.findViewById(R.id.mem_aid_button).performClick();
        assertTrue(view.memAidButton.isChecked());
        assertFalse(view.descButton.isChecked());
        view.findViewById(R.id.desc_button).performClick();
        assertEquals("Raise both bent middle fingers up the chest.", text.getText().toString());
        assertFalse(view.memAidButton.isChecked());

        // The menu items follow membership: Delete is refused before the word is saved, and Add is
        // refused after.
        assertFalse(Host.menu(view, "Delete From My Words"));
        assertTrue(Host.menu(view, "Add To My Words"));
        assertEquals("'What's Up' was added to your My Words list.", String.valueOf(shadowOf(Host.dialog()).getMessage()));
        assertEquals(List.of("Cat", "What's Up"), Files.readAllLines(MY_WORDS));
        assertFalse(Host.menu(view, "Add To My Words"));
        assertTrue(Host.menu(view, "Delete From My Words"));
        assertEquals("'What's Up' was removed from your My Words list.", String.valueOf(shadowOf(Host.dialog()).getMessage()));
        assertEquals(List.of("Cat"), Files.readAllLines(MY_WORDS));
    }

    @Test
    public void myWordsListsTheSavedWordsSortedOpensOneAndClears() throws Exception {
        // Written unsorted to show that the tab sorts: Milk, Cat is listed as Cat, Milk.
        Files.write(MY_WORDS, List.of("Milk", "Cat"));
        WordList.getInstance().loadMyWordsList();
        MyWords mine = Host.tab(asl, "my_words_tab", MyWords.class);
        assertEquals(List.of("Cat", "Milk"), Host.rows(mine));
        Host.click(mine.getListView(), 1);
        assertEquals("Milk", Host.started(mine, WordView.class).word);

        // Host.started fails unless Add My Words started AddToMyWords.
        Host.menu(mine, "Add My Words");
        Host.started(mine, AddToMyWords.class);
        Host.menu(mine, "Clear My Words");
        Host.tap("Yes");
        assertEquals(List.of(), Host.rows(mine));
        assertEquals(List.of(), Files.readAllLines(MY_WORDS));
    }

    @Test
    public void addToMyWordsTicksTheSavedWordsAddsRemovesFiltersAndSavesOnBack() throws Exception {
        WordList.getInstance().addToMyWordsList("Milk");
        AddToMyWords add = Robolectric.buildActivity(AddToMyWords.class).setup().get();
        ListView list = add.getListView();
        // AddToMyWords has no My Words row, so Food is row 2 here, and the saved Milk shows
        // ticked.
        assertEquals(List.of("All Words", "Animals", "Food", "Greetings"), Host.rows(add));
        Host.click(list, 2);
        assertEquals(List.of("Apple", "Bread", "Milk", "Water"), Host.rows(add));
        assertTrue(list.isItemChecked(2));
        assertFalse(list.isItemChecked(1));

        // Ticking Bread and unticking Milk each save at once, before any Back.
        Host.click(list, 1);
        Host.click(list, 2);
        assertEquals(List.of("Bread"), Files.readAllLines(MY_WORDS));
        Host.search(add, "er");
        assertEquals(List.of("Water"), Host.rows(add));
        // Back first clears the search, leaving Bread ticked at row 1 of Food, then returns to the
        // categories; the Menu key does not close the screen, and only Back from the categories
        // finishes it.
        Host.back(add);
        assertTrue(list.isItemChecked(1));
        Host.back(add);
        assertEquals(4, Host.rows(add).size());
        Host.key(add, KeyEvent.KEYCODE_MENU);
        assertFalse(add.isFinishing());
        Host.back(add);
        assertTrue(add.isFinishing());
        // Reloading from the file shows Bread was saved, not just held in memory.
        WordList.getInstance().loadMyWordsList();
        assertEquals(List.of("Bread"), List.of(WordList.getInstance().getMyWordsList("")));
    }
}
