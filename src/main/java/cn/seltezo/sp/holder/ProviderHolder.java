/*
 * Supplies the JCA provider KeyStoreHolder uses to create its KeyStore.
 */
package cn.seltezo.sp.holder;

import java.security.Provider;

public interface ProviderHolder {
    public Provider getProvider();
}
