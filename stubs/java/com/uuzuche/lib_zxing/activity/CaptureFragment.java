// Stand-in for lib_zxing's CaptureFragment (com.uuzuche.lib_zxing), which no registry serves: there is no camera here, so it only shows its layout and never reports a scan.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CaptureFragment extends Fragment {

    /**
     * Ignored in this stub, unlike lib_zxing, whose fragment reports each scan to this callback.
     */
    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
    }
}
