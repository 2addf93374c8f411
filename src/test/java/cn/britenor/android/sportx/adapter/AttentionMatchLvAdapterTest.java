/*
 * Renders the second row of a two-item AttentionMatchLvAdapter under Robolectric and checks its
 * texts and visibilities. row() builds the adapter with a blank first match, so the match under
 * test sits at position 1, sets delete mode, then inflates that row. match() fills a match with
 * fixed team names and scores. The callback writes each delete call into the deleted list as
 * "first:second", so a test can assert on exactly what a click reported.
 */
package cn.britenor.android.sportx.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.interfaces.AttentionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A followed match row shows both teams; while the match is open (state 0) the opponent slot
 * waits for a challenger. The unfollow button shows only in delete mode and reports the row.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionMatchLvAdapterTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> deleted = new ArrayList<>();

    private View row(Match match, boolean deleteMode) {
        Application app = RuntimeEnvironment.getApplication();
        Match first = new Match();
        // The blank Match at index 0 puts the checked row at position 1, so a reported position of
        // 1 shows the row's own index is passed on, not 0.
        AttentionMatchLvAdapter adapter = new AttentionMatchLvAdapter(app, R.layout.lv_attention_match_item,
                Arrays.asList(first, match), new AttentionCallback() {
                    @Override
                    public void delete(int isAttention, int position) {
                        deleted.add(isAttention + ":" + position);
                    }
                });
        // Called before getView, so the row is inflated with delete mode already set.
        adapter.setDeleteFlag(deleteMode);
        // A null convertView makes the adapter inflate a new row; the FrameLayout only serves as
        // its parent.
        return adapter.getView(1, null, new FrameLayout(app));
    }

    private static Match match(int state) {
        Match m = new Match();
        m.setState(state);
        m.setTeamName("猛虎队");
        m.setTargetTeamName("雄鹰队");
        m.setScore("2");
        m.setTargetScore("1");
        return m;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmedMatchShowsBothTeams() {
        View row = row(match(1), false);
        assertEquals("猛虎队", text(row, R.id.tv_name_left));
        assertEquals("雄鹰队", text(row, R.id.tv_name_right));
        // The scores "2" and "1" are shown joined as "2 : 1".
        assertEquals("2 : 1", text(row, R.id.tv_scores));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_score_right).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());
    }

    @Test
    public void openMatchWaitsForOpponentAndDeleteModeReportsRow() {
        View row = row(match(0), true);
        assertEquals("猛虎队", text(row, R.id.tv_name_left));
        assertEquals(row.getContext().getString(R.string.match_ing), text(row, R.id.tv_name_right));
        assertEquals(row.getContext().getString(R.string.match_enroll), text(row, R.id.tv_status));
        // INVISIBLE rather than GONE, so the right score area still takes its space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_score_right).getVisibility());
        row.findViewById(R.id.tv_delete).performClick();
        // The click reported 3 as the first argument and 1, the row's position, as the second.
        assertEquals(Arrays.asList("3:1"), deleted);
    }
}
