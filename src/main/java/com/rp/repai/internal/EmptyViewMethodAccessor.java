/*
 * Declares two setters that each take a single View.
 */
package com.rp.repai.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
