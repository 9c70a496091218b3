/*
 * Builds the main category list from two drawable tables, default and pressed, matched by index.
 * Each entry becomes a CatBean with a null first argument and its index as the id.
 */
package com.rp.repai.dataload;

import com.repai.hulala.R;
import com.rp.repai.vo.CatBean;

import java.util.ArrayList;
import java.util.List;

public class DataCenter {
	
	private static int[] main_cat_default={
		R.drawable.select_btn_default,
		R.drawable.womem_btn_default,
		R.drawable.life_btn_default,
		R.drawable.man_btn_default,
		R.drawable.it_btn_default,
		R.drawable.sports_btn_default,
		R.drawable.makeup_btn_default,
		R.drawable.mother_btn_default,
		R.drawable.shoes_btn_default,
		R.drawable.recre_btn_default
		
	};
	
	
	
/**
 * Must keep the same length and order as main_cat_default, since both are read with one index.
 */
private static int[] main_cat_pressed={
	R.drawable.select_btn_pressed,
	R.drawable.womem_btn_pressed,
	R.drawable.life_btn_pressed,
	R.drawable.man_btn_pressed,
	R.drawable.it_btn_pressed,
	R.drawable.sports_btn_pressed,
	R.drawable.makeup_btn_pressed,
	R.drawable.mother_btn_pressed,
	R.drawable.shoes_btn_pressed,
	R.drawable.recre_btn_pressed
		
	};
	
	
	
	/**
	 * The ten table entries get ids "0" to "9". The extra "10" entry is then inserted at position
	 * 1, so the eleven ids run "0", "10", "1", ..., "9".
	 */
	public static List<CatBean> getMainCatData(){
		List<CatBean> list=new ArrayList<CatBean>();
		int len=main_cat_default.length;
		for(int i=0;i<len;i++){
			
			list.add(new CatBean(null, String.valueOf(i),
					main_cat_default[i],main_cat_pressed[i]));
			
		}
		
		list.add(1, new CatBean(null, "10",
				R.drawable.new_btn_default,R.drawable.new_btn_pressed));
		
		
		
		return list;
		
		
	}

}
