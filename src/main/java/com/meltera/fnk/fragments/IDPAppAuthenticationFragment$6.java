package com.meltera.fnk.fragments;

import unnamed.CountdownListener;

class IDPAppAuthenticationFragment$6
  implements CountdownListener
{
  final IDPAppAuthenticationFragment fragment;
  
  IDPAppAuthenticationFragment$6(IDPAppAuthenticationFragment paramIDPAppAuthenticationFragment)
  {
    fragment = paramIDPAppAuthenticationFragment;
  }
  
  @Override
  public void onFinish() {}
  
  @Override
  public void onTick(long paramLong)
  {
    IDPAppAuthenticationFragment.invokeUpdateProgressTick(fragment, paramLong);
  }
}
