/*
 * Robolectric tests of the question detail screen, its comments screen and the to-answer tab, each
 * against a fresh local AskServer seeded in open() with two category-11 questions. A test opens
 * the main activity, clicks a list row and follows the activity that the click starts, a
 * FragmentWrapperActivity whose fragment AppFlow.fragment reads. Loads run off the main thread, so
 * checks on loaded data go through Host.waitUntil. Effects on the server are read back with raw
 * requests through AppFlow.get.
 */
package com.cyvinix.fragment;

import static com.cyvinix.AppFlow.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvinix.AppFlow;
import com.cyvinix.ask.FragmentWrapperActivity;
import com.cyvinix.ask.MainActivity;
import com.cyvinix.ask.R;
import com.cyvinix.start.Host;
import com.cyvinix.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import askserver.AskServer;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	AskServer server;
	MainActivity main;

	@Before
	public void open() throws Exception {
		server = Host.startServer();
		// Seeding order sets the ids: 怎么做饭 is expected as id 1, as content.do?id=1 and
		// comment.do?id=1 show.
		server.add(11, "怎么做饭", "先洗米", "cook");
		server.add(11, "哪里好吃", "街角", "eater");
		main = AppFlow.openMain();
		HomeFragment home = AppFlow.fragment(main);
		// openRow clicks rows of this list, so both must be loaded before any test starts.
		assertTrue(Host.waitUntil(() -> home.hotDatas.size() == 2));
	}

	/** Opens the detail of the question in that row of the list on screen. */
	QuestionDetailFragment openRow(int row) {
		HomeFragment home = AppFlow.fragment(main);
		// The list's first child is not a question row, so row 0 is child 1.
		home.hotlist.getChildAt(row + 1).performClick();
		FragmentWrapperActivity a = Host.follow(main);
		QuestionDetailFragment d = AppFlow.fragment(a);
		// detail comes from the fragment's own request, and every check on the screen needs it.
		assertTrue(Host.waitUntil(() -> d.detail != null));
		return d;
	}

	@Test
	public void detailShowsTheQuestionAndItsRelations() {
		QuestionDetailFragment d = openRow(0);
		assertEquals("网友cook", d.username.getText().toString());
		assertEquals("怎么做饭", d.txt_title.getText().toString());
		assertEquals("怎么做饭", d.getSherlockActivity().getSupportActionBar().getTitle());
		assertEquals(AppUtils.SERVER_URL + "content.do?id=1", shadowOf(d.webview).getLastLoadedUrl());
		// The other category-11 question is listed as related, and clicking its row opens a second
		// detail screen.
		assertTrue(Host.screen(d.getActivity()).contains("哪里好吃"));
		d.xlist.getChildAt(1).performClick();
		QuestionDetailFragment related = AppFlow.fragment(Host.follow(d.getActivity()));
		assertTrue(Host.waitUntil(() -> related.detail != null));
		assertEquals("哪里好吃", related.txt_title.getText().toString());
	}

	@Test
	public void ratingSendsTheStarsAndShowsTheAnswer() throws Exception {
		QuestionDetailFragment d = openRow(0);
		long t = SystemClock.uptimeMillis();
		// A touch at 70% of the bar's width sets some rating above zero; the test reads the value
		// back rather than assume which.
		d.ratingBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, d.ratingBar.getWidth() * 0.7f, 5, 0));
		d.ratingBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, d.ratingBar.getWidth() * 0.7f, 5, 0));
		assertTrue(Host.toast(AppUtils.rateOk));
		float stars = d.ratingBar.getRating();
		assertTrue(stars > 0);
		assertTrue(get("question.do?page=1&type=new").contains("\"rate\":" + stars));

		// a question that is gone: the server's refusal is shown
		server.questions.clear();
		// With the questions cleared, the server refuses the rating and its own message becomes
		// the toast.
		d.commitStar(3);
		assertTrue(Host.toast("问题不存在"));
	}

	@Test
	public void commentIsSentAndEmptyIsRefused() throws Exception {
		QuestionDetailFragment d = openRow(0);
		// An empty comment is refused on the device: nothing reaches the server, whose comment
		// total for id 1 stays 0.
		d.submit.performClick();
		assertTrue(Host.toast("请输入内容"));
		assertTrue(get("comment.do?id=1&page=1").contains("\"total\":0"));
		d.comment.setText("好问题");
		d.submit.performClick();
		assertTrue(Host.toast(AppUtils.commentOk));
		assertEquals("", d.comment.getText().toString());
		assertTrue(get("comment.do?id=1&page=1").contains("好问题"));
	}

	@Test
	public void commentsMenuListsTheComments() throws Exception {
		// Eleven comments, one more than a page of ten, so a second page is needed; the newest,
		// 评11, comes first.
		for (int i = 1; i <= 11; i++) {
			get("submit_comment.do?type=0&id=1&uni=u&comment=%E8%AF%84" + i);
		}
		QuestionDetailFragment d = openRow(0);
		AppFlow.tapMenu(d.getActivity(), "评论");
		FragmentWrapperActivity a = Host.follow(d.getActivity());
		CommentsFragment c = AppFlow.fragment(a);
		assertEquals("评论:怎么做饭", a.getSupportActionBar().getTitle());
		assertTrue(Host.waitUntil(() -> c.comments.size() == 10));
		assertEquals("评11", c.comments.get(0).getComment());
		AppFlow.tapFooter(c.xlist);
		assertTrue(Host.waitUntil(() -> c.comments.size() == 11));
		AppFlow.tapFooter(c.xlist);
		assertTrue(Host.toast("没有评论了..."));
		// A pull-down reloads page 1: ten rows again, and page 2 as the next page to ask for.
		AppFlow.pullDown(c.xlist);
		assertTrue(Host.waitUntil(() -> c.page == 2));
		assertEquals(10, c.comments.size());
	}

	@Test
	public void toAnswerTabAnswersInAnswerMode() throws Exception {
		main.findViewById(R.id.tab_toans).performClick();
		assertTrue(Host.waitUntil(() -> AppFlow.fragment(main) instanceof ToAnsFragment));
		ToAnsFragment toAns = AppFlow.fragment(main);
		assertTrue(Host.waitUntil(() -> toAns.questions.size() == 2));
		TextView count = (TextView) toAns.xlist.getChildAt(1).findViewById(R.id.txt_question_ansers);
		assertEquals("", count.getText().toString());
		assertTrue(count.getCompoundDrawables()[0] != null);

		// Row 0 here is 哪里好吃, the question expected to leave the server's to-answer list once
		// answered, while 怎么做饭 stays.
		toAns.xlist.getChildAt(1).performClick();
		FragmentWrapperActivity a = Host.follow(main);
		QuestionDetailFragment d = AppFlow.fragment(a);
		assertTrue(Host.waitUntil(() -> d.detail != null));
		assertEquals("答案", d.comment.getHint().toString());
		assertEquals("回答", d.submit.getText().toString());
		assertEquals(View.GONE, d.ratingBar.getVisibility());
		assertFalse(Host.screen(a).contains("评论"));
		d.comment.setText("煮二十分钟");
		d.submit.performClick();
		assertTrue(Host.toast(AppUtils.answerOk));
		assertFalse(get("toanswer.do?page=1").contains("哪里好吃"));
		assertTrue(get("toanswer.do?page=1").contains("怎么做饭"));
	}

	@Test
	public void toAnswerRefreshStartsAgain() throws Exception {
		for (int i = 1; i <= 3; i++) {
			// Three more unanswered questions make five, all within one page, so the refresh must
			// not double them.
			server.add(21, "问" + i, "", "n");
		}
		main.findViewById(R.id.tab_toans).performClick();
		assertTrue(Host.waitUntil(() -> AppFlow.fragment(main) instanceof ToAnsFragment));
		ToAnsFragment toAns = AppFlow.fragment(main);
		assertTrue(Host.waitUntil(() -> toAns.questions.size() == 5));
		AppFlow.pullDown(toAns.xlist);
		assertTrue(Host.waitUntil(() -> toAns.page == 2));
		assertEquals(5, toAns.questions.size());
	}
}
