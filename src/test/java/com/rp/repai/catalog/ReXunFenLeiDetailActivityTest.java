package com.rp.repai.catalog;

import static com.rp.repai.catalog.ProductLists.list;
import static com.rp.repai.catalog.ProductLists.listLayout;
import static com.rp.repai.catalog.ProductLists.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.repai.hulala.R;
import com.rp.repai.ReXunFenLeiDetailActivity;
import com.rp.repai.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReXunFenLeiDetailActivityTest {

	@Test
	public void sortsAndSwitchesTheLayoutOfItsCategory() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReXunFenLeiDetailActivity.class)
				.putExtra("url", TestSupport.server().url("category?cid=4-2")).putExtra("text", "影音数码");
		ReXunFenLeiDetailActivity a = Robolectric.buildActivity(ReXunFenLeiDetailActivity.class, intent).setup().get();
		ListView lv = list(a.findViewById(android.R.id.content));
		assertEquals("影音数码", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		shows(lv, "钢化膜", "自拍杆", "便携音箱", "蓝牙耳机");
		TestSupport.tap(a.findViewById(R.id.xiaoliang));
		shows(lv, "钢化膜", "蓝牙耳机", "便携音箱", "自拍杆");
		TestSupport.tap(a.findViewById(R.id.jiage));
		shows(lv, "自拍杆", "钢化膜", "便携音箱", "蓝牙耳机");
		TestSupport.tap(a.findViewById(R.id.jiage));
		shows(lv, "蓝牙耳机", "便携音箱", "钢化膜", "自拍杆");

		assertFalse(listLayout(lv));
		TestSupport.tap(a.findViewById(R.id.liebiao));
		PopupWindow pop = ReflectionHelpers.getField(a, "popupWindow");
		TestSupport.tap(pop.getContentView().findViewById(R.id.xiaotu));
		assertTrue(listLayout(lv));
		assertFalse(pop.isShowing());
		shows(lv, "蓝牙耳机", "便携音箱", "钢化膜", "自拍杆");
	}
}
