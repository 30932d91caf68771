package adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvovo.photocolorcallerscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ThemeData;

@RunWith(RobolectricTestRunner.class)
public class EdgeAdaptersTest {
    private Activity activity;
    private RecyclerView list;
    private final List<Integer> taps = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        activity.setContentView(list);
    }

    private static ThemeData theme(String title) {
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.RED, Color.BLUE, Color.BLUE, Color.RED};
        return new ThemeData(1, title, 7, 40, 50, 50, colors, "line", 0, "#000000", "link", 340, 340, 150, 50, 50,
                false, 540, 100, 60, 60, 50, "No", 100, 50, 30, 30, "No");
    }

    private View item(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int mark(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void themeTapReportsItsPositionAndTheSelectionIsFramed() {
        ThemeAdapter2 adapter = new ThemeAdapter2(new ArrayList<>(), activity, taps::add);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        adapter.setItems(new ArrayList<>(Arrays.asList(theme("Red"), theme("Blue"))));
        assertEquals("Blue", ((TextView) item(1).findViewById(R.id.theme_title)).getText().toString());

        item(1).performClick();
        assertEquals(Arrays.asList(1), taps);

        adapter.setSelectedPosition(1);
        int selected = activity.getColor(R.color.edge_selected);
        assertEquals(selected, mark(item(1)));
        assertEquals(0, mark(item(0)));
        adapter.setSelectedPosition(-1);
        assertEquals(0, mark(item(1)));
    }

    @Test
    public void emojiTapMarksTheTappedOneUntilAShapeClearsIt() {
        EmojiAdapter adapter = new EmojiAdapter(new ArrayList<>(), activity, taps::add);
        list.setLayoutManager(new GridLayoutManager(activity, 6));
        list.setAdapter(adapter);
        adapter.setItems(new ArrayList<>(Arrays.asList("file:///android_asset/emoji/a.png",
                "file:///android_asset/emoji/b.png", "file:///android_asset/emoji/c.png")));

        item(2).performClick();
        assertEquals(Arrays.asList(2), taps);
        int selected = activity.getColor(R.color.edge_selected);
        assertEquals(selected, mark(item(2)));
        assertEquals(0, mark(item(0)));

        adapter.setSelectedPosition(-1);
        assertEquals(0, mark(item(2)));
    }
}
