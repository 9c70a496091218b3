package com.rp.repai.slidingmenuview;

import android.support.v4.app.Fragment;

/**
 * The left menu of MainFenLeiDetailActivity. Only the right menu (SMRightFragment) is opened
 * there, so nothing is put in this one: it has no view of its own.
 */
public class SMLeftFragment extends Fragment {
}
