/*
 * Wraps an existing JCA provider and, when enabled, installs it with Security unless one of the
 * same name is already registered; a null provider is kept but never registered.
 */
package cn.seltezo.sp.holder;

import java.security.Provider;
import java.security.Security;

public class SoftProviderHolder implements ProviderHolder {

    private Provider provider;

    public SoftProviderHolder(Provider provider) {
        this(provider, true);
    }

    public SoftProviderHolder(Provider provider, boolean enable) {
        this.provider = provider;
        if (enable && provider != null && Security.getProvider(provider.getName()) == null) {
            Security.addProvider(provider);
        }
    }

    @Override
    public Provider getProvider() {
        return provider;
    }

}
