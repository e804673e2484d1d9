package com.meltera.fnk.fragments;

import unnamed.RefreshCallback;

class IDPAppAuthenticationFragment$5$1 implements RefreshCallback {
    final IDPAppAuthenticationFragment$5 outer;

    IDPAppAuthenticationFragment$5$1(IDPAppAuthenticationFragment$5 outer) {
        this.outer = outer;
    }

    @Override
    public void onRefreshComplete() {
        if (IDPAppAuthenticationFragment.retryCounts[1] < 2) {
            IDPAppAuthenticationFragment.invokeFetchIdpApps(outer.fragment, outer.autoRetry);
        } else {
            IDPAppAuthenticationFragment.retryCounts[1] = 0;
            if (outer.notifyUi && outer.fragment.getActivity() != null && outer.fragment.getActivity().isFinishing() == false) {
                outer.fragment.getActivity().runOnUiThread(new IDPAppAuthenticationFragment$5$1$1(this));
            }
        }
    }
}
