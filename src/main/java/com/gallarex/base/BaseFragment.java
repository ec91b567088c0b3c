/*
 * Gives each tab its view by inflating getLayout() without attaching it, since the fragment
 * manager attaches the returned view itself. The fresh view goes to init(view) before it is
 * returned. The host activity is cast and kept in mActivity when the fragment attaches.
 */
package com.gallarex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The base of the main screen's tabs: inflates the layout and calls init(view).
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    public abstract int getLayout();

    public abstract void init(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires an Activity host; mActivity is set before onCreateView runs.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        init(view);
        return view;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
