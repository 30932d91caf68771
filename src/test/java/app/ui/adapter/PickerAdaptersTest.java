/*
 * Checks that the background, style and font picker adapters mark the row that matches the choice
 * saved in FontSettings, and that a tap reports the row's position. Each adapter goes into a real
 * RecyclerView that is laid out tall enough for every row to be bound. marked() then reads which
 * rows show their selected_mark. FontSettings is a shared instance, so each test saves the value
 * it depends on before building an adapter.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvovo.photocolorcallerscreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import utils.BackgroundConfig;
import utils.FontSettings;

@RunWith(RobolectricTestRunner.class)
public class PickerAdaptersTest {
    Context context;
    FontSettings settings;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        settings = FontSettings.getInstance(context);
    }

    RecyclerView laidOut(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        layout(list);
        return list;
    }

    /**
     * An exact 480 by 8000 pixel measure lets the LinearLayoutManager lay out every item, so child
     * i is adapter position i.
     */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    /**
     * Joins the adapter positions of marked rows with no separator. For example, it returns "2"
     * when only row 2 is marked and "" when no mark is shown.
     */
    static String marked(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.selected_mark).getVisibility() == View.VISIBLE) {
                rows.append(list.getChildAdapterPosition(row));
            }
        }
        return rows.toString();
    }

    @Test
    public void backgroundMarkFollowsTheSavedChoiceAndTapsReportThePosition() {
        List<Integer> picked = new ArrayList<>();
        settings.setBackgroundId("2");
        ImageListAdapter adapter = new ImageListAdapter(context, BackgroundConfig.getItems(), picked::add);
        RecyclerView list = laidOut(adapter);
        // Having every row as a child confirms that the layout height covers the whole list.
        assertEquals(BackgroundConfig.getItems().size(), list.getChildCount());
        assertEquals("2", marked(list));

        list.getChildAt(4).findViewById(R.id.item_image).performClick();
        assertEquals("[4]", picked.toString());

        settings.setBackgroundId("5");
        // After a new id is saved, clearSelection and a new layout pass rebind the rows, and the
        // mark moves to row 5.
        adapter.clearSelection();
        layout(list);
        assertEquals("5", marked(list));
    }

    @Test
    public void styleAndFontMarksFollowTheSavedStyleIndex() {
        // One saved index drives both the style thumbnails and the font list.
        settings.saveSelectedIndex(1);
        assertEquals("1", marked(laidOut(new ResourceImageAdapter(context, BackgroundConfig.thumbnailIds))));
        assertEquals("1", marked(laidOut(new FontAdapter(context, BackgroundConfig.fontFiles))));
    }
}
