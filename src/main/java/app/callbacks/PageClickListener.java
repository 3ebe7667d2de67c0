package app.callbacks;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.drawinglist.DrawingsChangeListener;

/**
 * Click listener of a pager page; kind 1 tells the hosting pager that the image was tapped.
 */
public final class PageClickListener implements View.OnClickListener {

    public final Fragment fragment;
    public final int kind;

    public PageClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1)
            ((DrawingsChangeListener) fragment.requireActivity()).onChanged();
    }
}
