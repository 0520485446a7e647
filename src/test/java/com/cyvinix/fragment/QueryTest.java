/*
 * Robolectric tests of the category browser: a top-level row opens either a sub level, itself a
 * QueryFragment, or search results by category, and the action bar search opens results by
 * keyword. The seeded questions sit in categories 1, 11, 12 and 3; the tests expect 11 and 12
 * under 1 (生活), while 3 (大杂烩) opens its results at once. Each results screen is read once its list
 * reaches the expected size.
 */
package com.cyvinix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.widget.SearchView;
import com.cyvinix.AppFlow;
import com.cyvinix.ask.FragmentWrapperActivity;
import com.cyvinix.ask.MainActivity;
import com.cyvinix.ask.R;
import com.cyvinix.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import askserver.AskServer;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	AskServer server;
	MainActivity main;
	QueryFragment query;

	@Before
	public void open() throws Exception {
		server = Host.startServer();
		server.add(1, "生活小窍门", "", "a");
		server.add(11, "红烧肉", "", "b");
		server.add(12, "去哪旅游", "", "c");
		server.add(3, "随便问问", "", "d");
		main = AppFlow.openMain();
		main.findViewById(R.id.tab_query).performClick();
		assertTrue(Host.waitUntil(() -> AppFlow.fragment(main) instanceof QueryFragment));
		query = AppFlow.fragment(main);
		assertTrue(Host.waitUntil(() -> query.cates.size() == 3));
	}

	/** Taps the category row and shows the screen it opens. */
	FragmentWrapperActivity tapRow(QueryFragment f, int row) {
		// Row 0 is child 1, as the first child is not a category row.
		f.xlist.getChildAt(row + 1).performClick();
		return Host.follow(f.getActivity());
	}

	SearchResultFragment results(FragmentWrapperActivity a, int rows) {
		SearchResultFragment r = AppFlow.fragment(a);
		assertTrue(Host.waitUntil(() -> r.questions.size() == rows));
		return r;
	}

	@Test
	public void categoryTreeOpensQuestionsByCategory() {
		assertTrue(Host.screen(main).contains("问题分类\n生活\n学习\n大杂烩\n"));
		FragmentWrapperActivity level = tapRow(query, 0);
		QueryFragment sub = AppFlow.fragment(level);
		assertTrue(Host.waitUntil(() -> sub.cates.size() == 3));
		assertEquals("生活", level.getSupportActionBar().getTitle());
		// The sub level hides the list header and titles the bar with the tapped category's name.
		assertEquals(View.GONE, sub.header.getVisibility());
		assertTrue(Host.screen(level).contains("生活\n　• 美食\n　• 旅游\n"));

		// Sub-level row 1 is 美食, category 11, with one question, so the footer finds no more; row
		// 0, the parent 生活, covers categories 1, 11 and 12, three questions, newest first.
		SearchResultFragment child = results(tapRow(sub, 1), 1);
		assertEquals("红烧肉", child.questions.get(0).getTitle());
		AppFlow.tapFooter(child.xlist);
		assertTrue(Host.toast("没有相关问答了..."));

		// the parent row: the category and its children
		assertEquals("去哪旅游", results(tapRow(sub, 0), 3).questions.get(0).getTitle());
		// the top-level 大杂烩 opens its questions at once
		assertEquals("随便问问", results(tapRow(query, 2), 1).questions.get(0).getTitle());

		// With the server stopped, sub-level row 2 gets no rows and the failure toast.
		server.stop();
		results(tapRow(sub, 2), 0);
		assertTrue(Host.toast("获取数据失败!"));
	}

	@Test
	public void onClickRules() {
		// Child 2 is row 1, 学习, which opens a sub level with pid 2; child 3, 大杂烩, goes straight to
		// results for category 3.
		query.xlist.getChildAt(2).performClick();
		Intent top = shadowOf(main).getNextStartedActivity();
		assertEquals(QueryFragment.class.getName(), top.getStringExtra("class"));
		assertEquals(2, top.getBundleExtra("args").getInt("pid"));
		query.xlist.getChildAt(3).performClick();
		Intent mixed = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultFragment.class.getName(), mixed.getStringExtra("class"));
		assertEquals(SearchResultFragment.TYPE_CATEGORY, mixed.getBundleExtra("args").getInt(SearchResultFragment.QUERY_TYPE));
		assertEquals(3, mixed.getBundleExtra("args").getInt(SearchResultFragment.QUERY_CATE_ID));

		// a refresh drops the rows at once: none is left to tap before the answer
		AppFlow.pullDown(query.xlist);
		query.xlist.getChildAt(1).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(Host.waitUntil(() -> query.cates.size() == 3));
	}

	@Test
	public void actionBarSearch() {
		query.search(" ");
		assertTrue(Host.toast("请输入关键字"));
		// Submitting the SearchView opens results titled with the keyword.
		AppFlow.find(main.getWindow().getDecorView(), SearchView.class).setQuery("旅游", true);
		FragmentWrapperActivity a = Host.follow(main);
		assertEquals("搜索:旅游", a.getSupportActionBar().getTitle());
		assertEquals("去哪旅游", results(a, 1).questions.get(0).getTitle());
	}
}
