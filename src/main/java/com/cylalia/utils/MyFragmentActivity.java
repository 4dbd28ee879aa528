/*
 * Hosts one fragment chosen at launch: start packs a Fragment class and optional arguments into an
 * intent, and onCreate creates that class by reflection and places it in the R.id.fragment
 * container. The activity registers itself with ActivityTracker when created.
 */
package com.cylalia.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cylalia.R;
import com.cylalia.view.base.ActivityTracker;

public class MyFragmentActivity extends FragmentActivity{

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final String FRAGMENTS_TAG = "android:support:fragments";
            // Dropping the saved fragment state before super.onCreate stops old fragments from
            // being restored on recreation, so only the newly built one is shown.
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);
        ActivityTracker.getInstance().setMyFragmentActivity(this);
        fragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Always false, so showFragment replaces the container's content and adds no back stack
        // entry.
        boolean needback = false;
        Class<Fragment> clazz = (Class<Fragment>)intent.getSerializableExtra("fragment");

        showFragment(bundle,needback,clazz);
    }

    /**
     * 显示fragment
     */
    private void showFragment(Bundle bundle, boolean needback,Class<Fragment> clazz) {
        try {
            // newInstance needs an accessible no-argument constructor; if it fails, the exception
            // is printed and the container stays empty.
            Fragment fragment = clazz.newInstance();
            fragment.setArguments(bundle);
            String tag = "fragment_tag_" + System.currentTimeMillis();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            if(needback){
                trans.add(R.id.fragment, fragment, tag);
                trans.addToBackStack(tag);
            }else {
                trans.replace(R.id.fragment, fragment, tag);
            }
            trans.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转activity 自动替换 fragment
     */
    public static void start(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
        Intent intent = new Intent(context, MyFragmentActivity.class);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        // A Class object is Serializable, which is how it travels as an extra and is read back
        // with getSerializableExtra.
        intent.putExtra("fragment", clazz);
        context.startActivity(intent);
    }


}
