package cn.zenvovio.panel.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import cn.zenvovio.R;
import cn.zenvovio.panel.main.FragMainHome;
import cn.zenvovio.panel.nanny.AtyNannyCommentList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J18 AtyComment: opened by the list's comment button, validated by the server, then in the nanny's comments. */
public class AtyCommentTest extends DealTestBase {

	private static void submit(AtyComment c, String toast) {
		c.findViewById(R.id.btnConfirm).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentFromTheListReachesTheNannysComments() {
		AtyAppoints list = appoints(1, 0);
		AppointAdapter old = list.adapter;
		row(list, 6).btnRight.performClick(); // 评价, order 4 waiting for a comment
		AtyComment c = next(list, AtyComment.class);
		assertTrue(texts(c.getWindow().getDecorView()).contains("2016062000006"));
		// restored by the system in a new process, the screen finds its order in the intent
		AtyComment.order = null;
		AtyComment restored = Robolectric.buildActivity(AtyComment.class, c.getIntent()).setup().get();
		assertTrue(texts(restored.getWindow().getDecorView()).contains("2016062000006"));
		c.ratingBar.setRating(0);
		submit(c, "请为寄养家庭评分");
		c.ratingBar.setRating(4);
		submit(c, "请填写评价内容");
		c.commentEdit.setText("照片很多, 很放心");
		submit(c, "提交评论成功");
		assertTrue(c.isFinishing());
		assertEquals(4, server.state.order(4).orderState);
		// the comment event reloads the list
		waitFor(() -> list.adapter != old);
		AdapterDeal.ViewHolder h = row(list, 6);
		assertEquals("I G 交易完成", state(h.btnLeft, h.btnRight, h.tvState));

		login(3, 2, FragMainHome.MODE_NANNY);
		AtyNannyCommentList comments = Robolectric.buildActivity(AtyNannyCommentList.class).setup().get();
		waitFor(() -> comments.lvComments.getAdapter() != null);
		ListAdapter a = comments.lvComments.getAdapter();
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			all.append(texts(a.getView(i, null, comments.lvComments)));
		assertTrue(all.toString(), all.toString().contains("照片很多, 很放心"));
	}
}
