/*
 * Base activity that gives subclasses one reusable toast and one progress dialog, which they show
 * and hide by calling these methods.
 */
package com.rp.repai.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.rp.repai.util.SomeUtil;

public  abstract class BasicActivity extends Activity {

    private Toast mToast;
	private ProgressDialog mProgressDialog;



    /**
     * Keeps one Toast and swaps its text, so fast successive messages replace each other instead
     * of queueing.
     */
    public void showToast(CharSequence message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        }
        else {
        	mToast.setText(message);
        }
        mToast.show();
    }

    public void showProgress(String title, String message) {
    	// The dialog is built once, centered, with a transparent window and no dismissal on
    	// outside touch. Later calls reuse it and dismiss it first if it is showing.
    	if (mProgressDialog == null) {
    		mProgressDialog = new ProgressDialog(this); 
    		
    		Window window = mProgressDialog.getWindow(); 
    		
    		WindowManager.LayoutParams wl = window.getAttributes(); 
    		wl.gravity = Gravity.CENTER;
    		window.setAttributes(wl);
    		window.setBackgroundDrawableResource(android.R.color.transparent);
    		this.mProgressDialog.setCanceledOnTouchOutside(false);
    		
    	}
    	else if(mProgressDialog.isShowing()){
    		mProgressDialog.dismiss();
    	}
    	
    	// A null or empty title or message leaves the text the dialog showed last.
    	if (!SomeUtil.isNullOrEmpty(title)) {
    		mProgressDialog.setTitle(title);
    	}
    	
    	if (!SomeUtil.isNullOrEmpty(message)) {
    		mProgressDialog.setMessage(message);
    	}
    	
    	mProgressDialog.show();
    	
    }

	public void hideProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
