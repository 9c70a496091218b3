/*
 * Supplies a ViewPager with fragments from a caller-owned list through FragmentStatePagerAdapter,
 * which asks for pages by position. getCount reports 0 for a null or empty list, and getItem
 * returns the list's fragment at that index.
 */
package com.rp.repai.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * viewpager适配器
 */
public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentTransaction mCurTransaction = null;
    private List<Fragment> fragments;//碎片集合
    
    @SuppressLint("CommitTransaction")
    public MyViewPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        // 开启事务
        mCurTransaction = fm.beginTransaction();
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        int count = 0;
        if(fragments!=null&&fragments.size()!=0){
            count=fragments.size();
        }
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


}
