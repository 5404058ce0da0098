/*
 * Shows a screen of six tappable rows, each of which opens FavorInfoActivity with a fixed name
 * string under the "name" extra. The inflated layout is kept across view re-creations and detached
 * from its old parent before it is returned. Once the activity exists, the fragment clears the
 * process VM policy on newer platforms, stores the activity and wires every row's click listener
 * to itself, so onClick relies on onActivityCreated having run first.
 */
package com.b305831.sl010.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.b305831.sl010.Activity.FavorInfoActivity;
import com.b305831.sl010.R;

//赛事
public class FavorFragment extends Fragment implements View.OnClickListener{

    /**
     * Context for building intents; set in onActivityCreated and used by every click.
     */
    private Activity mActivity;
    /**
     * Inflated once and reused, so init looks up rows in the same view tree each time.
     */
    private View rootView;

    private LinearLayout f1, f2, f3, f4, f5, f6;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached layout when the fragment's view is created again.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_favor, container, false);
        }

        // A view can have only one parent, so the cached view is removed from the container it was
        // last in before the framework attaches it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        //重置VM策略
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        {
            // From API level 24 (SDK_INT above M) a policy built with no options replaces the
            // process-wide VM policy, so no VM checks or penalties stay active.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        mActivity = getActivity();
        init();
    }

    /**
     * Runs on each onActivityCreated; setting the listener again on the same cached rows replaces
     * the earlier one. Each id must exist in fragment_favor, or the lookup yields null and setting
     * its listener fails.
     */
    private void init()
    {
        f1 = (LinearLayout) rootView.findViewById(R.id.favor_l1);
        f2 = (LinearLayout) rootView.findViewById(R.id.favor_l2);
        f3 = (LinearLayout) rootView.findViewById(R.id.favor_l3);
        f4 = (LinearLayout) rootView.findViewById(R.id.favor_l4);
        f5 = (LinearLayout) rootView.findViewById(R.id.favor_l5);
        f6 = (LinearLayout) rootView.findViewById(R.id.favor_l6);
        f1.setOnClickListener(this);
        f2.setOnClickListener(this);
        f3.setOnClickListener(this);
        f4.setOnClickListener(this);
        f5.setOnClickListener(this);
        f6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the six row ids are handled; any other view id falls through the switch and does
        // nothing. The cases differ only in the string put under the "name" key.
        switch (v.getId())
        {
            case R.id.favor_l1:
                Intent intent1 = new Intent(mActivity, FavorInfoActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("name", "英超");
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.favor_l2:
                Intent intent2 = new Intent(mActivity, FavorInfoActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("name", "西甲");
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.favor_l3:
                Intent intent3 = new Intent(mActivity, FavorInfoActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("name", "德甲");
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.favor_l4:
                Intent intent4 = new Intent(mActivity, FavorInfoActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("name", "意甲");
                intent4.putExtras(bundle4);
                startActivity(intent4);
                break;
            case R.id.favor_l5:
                Intent intent5 = new Intent(mActivity, FavorInfoActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("name", "法甲");
                intent5.putExtras(bundle5);
                startActivity(intent5);
                break;
            case R.id.favor_l6:
                Intent intent6 = new Intent(mActivity, FavorInfoActivity.class);
                Bundle bundle6 = new Bundle();
                bundle6.putString("name", "中超");
                intent6.putExtras(bundle6);
                startActivity(intent6);
                break;
        }
    }
}
