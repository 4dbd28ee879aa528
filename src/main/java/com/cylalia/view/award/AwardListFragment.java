/*
 * One tab of the award screen, backed by a fixed type string that subclasses pass in. The first
 * onCreateView inflates the list, attaches an adapter to the awards list and posts a signed
 * request carrying the type. A successful answer appends rows and stores the server's notes. The
 * notes reach the host activity, if it is a NotesListener, whenever this tab is visible, either
 * when its visibility hint turns true or when the response arrives while it is already shown.
 */
package com.cylalia.view.award;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.adapter.FriendsCircleAdapter;
import com.cylalia.bean.ProtocolFriendsCircle;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.listener.award.NotesListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * One tab of the award screen: the invited users the award of this type comes from. The server's
 * notes go to the host's bottom bar (NotesListener) while this tab is the visible one.
 */
public abstract class AwardListFragment extends BaseFragment {
    /**
     * Sent as the "type" request parameter. It is fixed by the subclass constructor: "2", "3" or
     * "4" in the tabs that extend this class.
     */
    private final String type;
    /**
     * Kept across onCreateView calls, so the list and its data survive when the pager destroys and
     * recreates the tab's view.
     */
    private View rootView;
    private FriendsCircleAdapter adapter;
    private List<ProtocolFriendsCircle.Data> awards = new ArrayList<>();
    /**
     * Null until a successful response, so showNotes does nothing before the data arrives.
     */
    private String notes;

    protected AwardListFragment(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and loaded once; the pager re-attaches the same view later.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_record_list, container, false);
            ListView listView = (ListView) rootView.findViewById(R.id.record_listview);
            listView.setEmptyView(rootView.findViewById(R.id.empty_text));
            adapter = new FriendsCircleAdapter(getActivity(), awards);
            listView.setAdapter(adapter);
            loadAwards();
        }
        // A reused view may still have a parent from an earlier attach. Removing it first avoids
        // adding one view to two parents when it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Covers the tab becoming visible after the data has loaded. If it shows first, notes is
        // still null here, and the response callback pushes them later instead.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showNotes();
        }
    }

    private void showNotes() {
        // Hosts that are not NotesListener, or a fragment that has no activity, skip the notes
        // without error.
        if (notes != null && getActivity() instanceof NotesListener) {
            ((NotesListener) getActivity()).setNotes(notes);
        }
    }

    private void loadAwards() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        OkHttpUtils.post()
                .url("https://api.sample-app.example/v2/award/get-award-list")
                .params(RequestSigner.addSignature(getActivity(), params))
                .tag(this)
                .build()
                .execute(new FastCallback<ProtocolFriendsCircle>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolFriendsCircle response, int id) {
                        // Rows are accepted only when the code is "0" and data is not null. Any
                        // other answer is dropped with no message, unlike onError.
                        if (response != null && "0".equals(response.getCode()) && response.getData() != null) {
                            awards.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                            notes = response.getNotes();
                            // Example: tab shown, then response arrives. The hint is already true,
                            // so the notes go out here; for a hidden tab they wait for
                            // setUserVisibleHint.
                            if (getUserVisibleHint()) {
                                showNotes();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only transport or parse failures land here. A response with a non-"0"
                        // code is handled silently above.
                        ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
                    }
                });
    }
}
