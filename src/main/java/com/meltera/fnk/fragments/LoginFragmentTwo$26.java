package com.meltera.fnk.fragments;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

/**
 * Runnable that loads a GIF drawable resource, given by numeric id, into mGifImageView through
 * Glide.
 */
class LoginFragmentTwo$26 implements Runnable {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$26(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // Glide.with(getActivity()) ties the load to the activity's lifecycle. Integer.valueOf
        // makes Glide treat the number as a resource id, and DiskCacheStrategy.SOURCE caches the
        // source data rather than decoded frames.
        Glide.with(this.fragment.getActivity()).load(Integer.valueOf(2131230823)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.fragment.mGifImageView);
    }
}
