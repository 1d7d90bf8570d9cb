package cn.zenvovio.panel.nanny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.zenvovio.R;
import cn.zenvovio.panel.main.MainActivity;
import cn.zenvovio.widgets.RoundImageView;

import org.junit.Test;

/** J8: the favourites from home, with one added in a nanny's detail; a row opens that detail */
public class NannyFavorsTest extends NannyTestBase {

	@Test
	public void favouritesListAndOpen() {
		MainActivity main = startMain();
		loginFromHome(main, "13800000001");	// favours 运河宠物之家 in the seed
		ListView list = (ListView) main.findViewById(R.id.mListView);
		list.performItemClick(list.getChildAt(0), 0, 0);	// 西湖小屋
		AtyNannyInfo info = next(main, AtyNannyInfo.class);
		waitFor(() -> info.mNanny != null);
		info.cbFavor.performClick();
		waitFor(() -> info.cbFavor.getTag(R.id.id_is_favor).equals(1));

		main.findViewById(R.id.btnFavors).performClick();
		AtyNannyFavors favors = next(main, AtyNannyFavors.class);
		waitFor(() -> favors.lvFavors.getChildCount() == 2);
		View row = favors.lvFavors.getChildAt(1);
		assertEquals("运河宠物之家  1条评价\n浙江省杭州市拱墅区湖墅南路66号\n", texts(favors.lvFavors.getChildAt(0)));
		assertEquals("西湖小屋  2条评价\n浙江省杭州市西湖区曙光路8号\n", texts(row));
		waitFor(() -> find(row, RoundImageView.class).getDrawable() != null);

		favors.lvFavors.performItemClick(row, 1, 1);
		assertEquals(1, shadowOf(favors).getNextStartedActivity().getIntExtra("nannyId", -1));

		// favoured from the list's box, the nanny keeps it when her row comes back after recycling
		ListAdapter a = list.getAdapter();
		View third = a.getView(2, null, list);
		CheckBox box = third.findViewById(R.id.cbFavor);
		box.performClick();
		waitFor(() -> box.getTag(R.id.id_is_favor).equals(1));
		a.getView(0, third, list);
		a.getView(2, third, list);
		assertTrue(box.isChecked() && server.state.isFavorite(1, 3));
	}
}
