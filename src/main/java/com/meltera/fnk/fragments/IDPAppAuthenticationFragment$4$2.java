package com.meltera.fnk.fragments;

import unnamed.RefreshCallback;

class IDPAppAuthenticationFragment$4$2 implements RefreshCallback {
    final IDPAppAuthenticationFragment$4 outer;

    IDPAppAuthenticationFragment$4$2(IDPAppAuthenticationFragment$4 outer) {
        this.outer = outer;
    }

    @Override
    public void onRefreshComplete() {
        if (IDPAppAuthenticationFragment.retryCounts[0] < 2) {
            IDPAppAuthenticationFragment.invokeDeleteIdpApp(outer.fragment, outer.bean, outer.position);
        } else {
            IDPAppAuthenticationFragment.retryCounts[0] = 0;
            if (outer.fragment.getActivity() != null) {
                outer.fragment.getActivity().runOnUiThread(new IDPAppAuthenticationFragment$4$2$1(this));
            }
        }
    }
}
