/*
 * A push message whose data is an IdpAuth2FactorData, public but also reachable through getData
 * and setData. The empty constructor leaves data null.
 */
package com.meltera.fnk.domain.push;

public class PushIdpAppBean extends PushBaseMessage {
    public IdpAuth2FactorData data;

    public PushIdpAppBean() {

    }

    public PushIdpAppBean(IdpAuth2FactorData data) {
        this.data = data;
    }

    public IdpAuth2FactorData getData() {
        return data;
    }

    public void setData(IdpAuth2FactorData data) {
        this.data = data;
    }
}
