/*
 * Starts from the main screen and logs in the seeded user who has a nanny. It then switches home
 * to nanny mode, opens the comments entry and checks the two comments listed for that nanny,
 * newest first.
 */
package cn.zenvovio.panel.nanny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;

import cn.zenvovio.R;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.main.MainActivity;

import org.junit.Test;

/** J11: in home's nanny mode, the comments entry lists the comments on the user's own nanny */
public class NannyCommentListTest extends NannyTestBase {

	@Test
	public void commentsOfMyNanny() {
		MainActivity main = startMain();
		loginFromHome(main, "13800000002");	// 李阿姨, whose nanny is 西湖小屋
		// The mode switch is tapped only once the user's nanny has been loaded.
		waitFor(() -> UserDataManager.getIns().getNanny() != null);
		main.getSpecialTitleBar().findViewById(R.id.btnRight).performClick();	// 家庭模式
		View comment = main.findViewById(R.id.vgToolComment);
		assertEquals(View.VISIBLE, comment.getVisibility());
		comment.performClick();

		AtyNannyCommentList comments = next(main, AtyNannyCommentList.class);
		waitFor(() -> comments.lvComments.getChildCount() == 2);
		View newest = comments.lvComments.getChildAt(0);
		// The date is matched with regex dots, so only its year and the first digit of its month
		// are fixed.
		assertTrue(texts(newest).matches("张小明\n2016-0.-..\n照顾得很细心, 豆豆很开心!\n"));
		assertEquals(5f, ((RatingBar) newest.findViewById(R.id.tvStarBar)).getRating(), 0);
		assertTrue(texts(comments.lvComments.getChildAt(1)).endsWith("\n环境干净, 下次还来.\n"));
	}
}
