/*
 * Tests the main category detail screen. The sort buttons reorder the products, a pop-up switches
 * between list and grid layouts, and a two-level filter menu narrows the list to a sub-category.
 * open stores the screen and its list in fields and blocks until the popularity order shows, so
 * each test starts from a loaded list. cells and tapCell let layout run before reading or tapping
 * the filter grids.
 */
package com.rp.repai.catalog;

import static com.rp.repai.catalog.ProductLists.list;
import static com.rp.repai.catalog.ProductLists.listLayout;
import static com.rp.repai.catalog.ProductLists.settle;
import static com.rp.repai.catalog.ProductLists.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.MainFenLeiDetailActivity;
import com.rp.repai.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainFenLeiDetailActivityTest {

	private MainFenLeiDetailActivity a;
	private ListView lv;

	private void open(String cid, String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFenLeiDetailActivity.class)
				.putExtra("url", TestSupport.server().url("catdetail?cid=" + cid)).putExtra("text", text);
		a = Robolectric.buildActivity(MainFenLeiDetailActivity.class, intent).setup().get();
		lv = list(a.findViewById(android.R.id.content));
		// Blocks until the first answer is drawn in popularity order.
		shows(lv, "高腰半身裙"); // by popularity
	}

	private void tap(int id) {
		TestSupport.tap(a.findViewById(id));
	}

	@Test
	public void popularitySalesAndPriceReorderTheList() {
		open("1", "女装");
		tap(R.id.xiaoliang);
		shows(lv, "百褶短裙", "条纹衬衫", "高腰半身裙");
		tap(R.id.jiage); // the dearest first
		shows(lv, "牛仔外套", "条纹衬衫", "蕾丝上衣");
		tap(R.id.jiage); // then the cheapest
		shows(lv, "针织开衫", "百褶短裙", "高腰半身裙");
		tap(R.id.renqi);
		shows(lv, "高腰半身裙", "碎花长裙", "百褶短裙");
	}

	@Test
	public void theLayoutPopUpSwitchesListAndGrid() {
		open("1", "女装");
		assertFalse(listLayout(lv));
		tap(R.id.liebiao);
		// The pop-up is read from the activity's private field by reflection. It is read again
		// after the second tap instead of being reused.
		PopupWindow pop = ReflectionHelpers.getField(a, "popupWindow");
		assertTrue(pop.isShowing());
		// The view beijing is visible while the pop-up is open and gone once a choice closes it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.beijing).getVisibility());
		TestSupport.tap(pop.getContentView().findViewById(R.id.xiaotu));
		assertTrue(listLayout(lv));
		assertFalse(pop.isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.beijing).getVisibility());
		shows(lv, "高腰半身裙", "碎花长裙");

		tap(R.id.liebiao);
		pop = ReflectionHelpers.getField(a, "popupWindow");
		TestSupport.tap(pop.getContentView().findViewById(R.id.datu));
		assertFalse(listLayout(lv));
	}

	private static List<String> cells(GridView g) {
		settle();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++)
			out.add(((TextView) g.getChildAt(i).findViewById(R.id.tv)).getText().toString());
		return out;
	}

	private static TextView tapCell(GridView g, String name) {
		// The index is taken among the children on screen. A missing name gives -1, and getChildAt
		// then returns null.
		int i = cells(g).indexOf(name);
		View cell = g.getChildAt(i);
		// performItemClick takes the adapter position, which is the first visible position plus
		// the child index.
		g.performItemClick(cell, g.getFirstVisiblePosition() + i, i);
		settle();
		// The grid may rebuild its children after settling, so the cell's text view is found again
		// by name instead of being reused.
		return (TextView) g.getChildAt(cells(g).indexOf(name)).findViewById(R.id.tv);
	}

	@Test
	public void theFilterMenuChoosesASubCategory() {
		open("1", "女装");
		TextView filter = (TextView) a.findViewById(R.id.rl_tv);
		assertEquals("筛选", filter.getText().toString());
		tap(R.id.rl_tv);
		assertEquals("取消", filter.getText().toString());
		GridView level2 = (GridView) a.findViewById(R.id.level2), level3 = (GridView) a.findViewById(R.id.level3);
		// The menu container checked here is the grids' grandparent.
		assertEquals(View.VISIBLE, ((View) level2.getParent().getParent()).getVisibility()); // the menu shows
		assertEquals(List.of("连衣裙", "上衣"), cells(level2));
		assertEquals(List.of("长裙", "短裙"), cells(level3));

		// The chosen level-2 cell's text turns white, and level 3 then lists that cell's own
		// sub-categories.
		assertEquals(Color.WHITE, tapCell(level2, "上衣").getCurrentTextColor()); // marked as chosen
		assertEquals(List.of("T恤", "衬衫"), cells(level3));
		tapCell(level3, "衬衫");
		// Choosing the level-3 cell loads exactly its two products and renames the title after it.
		shows(lv, "条纹衬衫", "宽松卫衣");
		assertEquals(2, ProductLists.titles(lv).size());
		assertEquals("衬衫", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		assertEquals("筛选", filter.getText().toString()); // closed

		tap(R.id.rl_tv);
		// Reopening the menu keeps the earlier choice marked white. The close button then shuts
		// the menu without a new choice.
		TextView chosen = (TextView) level3.getChildAt(cells(level3).indexOf("衬衫")).findViewById(R.id.tv);
		assertEquals(Color.WHITE, chosen.getCurrentTextColor());
		tap(R.id.close);
		assertEquals("筛选", filter.getText().toString());
	}
}
