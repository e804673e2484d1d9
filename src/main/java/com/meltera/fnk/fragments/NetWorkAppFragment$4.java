/*
 * Relays countdown ticks to one NetWorkAppFragment: each onTick value is passed with that fragment
 * to access$3900, while onFinish does nothing.
 */
package com.meltera.fnk.fragments;

import unnamed.CountdownListener;

class NetWorkAppFragment$4 implements CountdownListener {
    final NetWorkAppFragment owner;

    NetWorkAppFragment$4(NetWorkAppFragment paramNetWorkAppFragment) {
        this.owner = paramNetWorkAppFragment;
    }

    @Override
    public void onTick(long paramLong) {
        NetWorkAppFragment.access$3900(this.owner, paramLong);
    }

    @Override
    public void onFinish() {
    }
}
