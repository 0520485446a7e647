/*
 * Robolectric tests of the home screen's three question lists, its row display and its search box,
 * against a local AskServer with twelve questions. open() also adds two comments on id 5 and a
 * five-star rating on id 7 before the app starts, so the first loads already rank by them, then
 * waits for the first hot page of ten.
 */
package com.cyvinix.fragment;

import static com.cyvinix.AppFlow.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.cyvinix.AppFlow;
import com.cyvinix.ask.FragmentWrapperActivity;
import com.cyvinix.ask.MainActivity;
import com.cyvinix.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import askserver.AskServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	AskServer server;
	MainActivity main;
	HomeFragment home;

	@Before
	public void open() throws Exception {
		server = Host.startServer();
		for (int i = 1; i <= 12; i++) {
			// Even numbers go to category 11, odd ones to 21; question i gets id i, so the 问题5 row
			// opens id 5.
			server.add(i % 2 == 0 ? 11 : 21, "问题" + i, "内容" + i, "user" + i);
		}
		get("submit_comment.do?id=5&uni=a&comment=c&type=0");
		get("submit_comment.do?id=5&uni=b&comment=c&type=0");
		get("rate.do?id=7&uni=a&star=5");
		main = AppFlow.openMain();
		home = AppFlow.fragment(main);
		assertTrue(Host.waitUntil(() -> home.hotDatas.size() == 10));
	}

	@Test
	public void threeListsPageAndRefresh() throws Exception {
		assertEquals("问题5", home.hotDatas.get(0).getTitle());
		// The pager and the buttons stay in step whichever one moves.
		home.mPager.setCurrentItem(HomeFragment.NEW);
		assertTrue(home.newst.isChecked());
		assertTrue(Host.waitUntil(() -> home.newsDatas.size() == 10));
		assertEquals("问题12", home.newsDatas.get(0).getTitle());
		home.diff.performClick();
		assertEquals(HomeFragment.DIFF, home.mPager.getCurrentItem());
		assertTrue(Host.waitUntil(() -> home.diffDatas.size() == 10));
		assertEquals("问题7", home.diffDatas.get(0).getTitle());

		// the page moves on only when rows come
		AppFlow.tapFooter(home.hotlist);
		assertTrue(Host.waitUntil(() -> home.hotDatas.size() == 12));
		// Pages 1 and 2 gave 10 and 2 rows, so hotPage, the next page to ask for, is 3; the empty
		// page 3 leaves it there.
		assertEquals(3, home.hotPage);
		AppFlow.tapFooter(home.hotlist);
		assertTrue(Host.toast("没有最热问答了..."));
		assertEquals(3, home.hotPage);
		assertEquals(12, home.hotDatas.size());

		// refresh starts again at page 1, rows not doubled
		home.hot.performClick();
		// The pager was left on the third list; clicking hot returns to the hot list before it is
		// pulled.
		AppFlow.pullDown(home.hotlist);
		assertTrue(Host.waitUntil(() -> home.hotPage == 2));
		assertEquals(10, home.hotDatas.size());

		server.stop();
		AppFlow.tapFooter(home.newlist);
		assertTrue(Host.toast("获取数据失败!"));
		// The failed load keeps newPage at 2, from its one loaded page.
		assertEquals(2, home.newPage);
	}

	@Test
	public void rowShowsTheQuestionAndOpensItsDetail() {
		String screen = Host.screen(main);
		assertTrue(screen, screen.contains("网友user\n"));
		// 问题5 is odd, so it is in category 21, shown as 数学, and its two comments read 2人评论.
		assertTrue(screen, screen.contains("问题5\n数学\n2人评论"));
		home.hotlist.getChildAt(1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FragmentWrapperActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(QuestionDetailFragment.class.getName(), next.getStringExtra("class"));
		assertEquals("问题5", next.getBundleExtra("args").getString("title"));
		assertEquals(5, next.getBundleExtra("args").getInt("id"));
	}

	@Test
	public void searchBoxOpensTheResults() {
		home.keywords.setText(" ");
		home.search.performClick();
		assertTrue(Host.toast("请输入关键字"));

		home.keywords.setText("问题1");
		home.keywords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		FragmentWrapperActivity results = Host.follow(main);
		SearchResultFragment f = AppFlow.fragment(results);
		// 问题1, 问题10, 问题11 and 问题12 match, newest first.
		assertTrue(Host.waitUntil(() -> f.questions.size() == 4));
		assertEquals("搜索:问题1", results.getSupportActionBar().getTitle());
		assertEquals("问题12", f.questions.get(0).getTitle());
		AppFlow.pullDown(f.xlist);
		assertTrue(Host.waitUntil(() -> f.page == 2));
		assertEquals(4, f.questions.size());
	}
}
