package com.lanranex.safari.ui.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * The connectivity check of the hosting screen, which the fragments pass in as context.
     */
    public boolean checkInternetConnetcion(Context context) {
        return ((BaseActivity) context).checkInternetConnetcion();
    }
}
