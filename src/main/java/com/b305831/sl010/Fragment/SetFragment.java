/*
 * Shows the settings tab, inflating its layout once and returning that same view whenever the
 * fragment asks for its view again.
 */
package com.b305831.sl010.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b305831.sl010.R;

//设置
public class SetFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
        {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_set, container, false);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused view may still sit in its former parent, and adding a view that already has a
        // parent throws IllegalStateException, so the view is detached first.
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
