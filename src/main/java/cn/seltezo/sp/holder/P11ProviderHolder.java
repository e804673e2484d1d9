/*
 * Builds a TopPKCS11 provider from a configuration stream, optionally registers it with
 * java.security.Security, and exposes it through ProviderHolder for KeyStoreHolder.
 */
package cn.seltezo.sp.holder;

import cn.seltezo.sp.pkcs11.TopPKCS11;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class P11ProviderHolder implements ProviderHolder {

    private static Logger log = LoggerFactory.getLogger(P11ProviderHolder.class);

    private Provider provider;

    public P11ProviderHolder(String configFile) {
        this(configFile, true);
    }

    public P11ProviderHolder(String configFile, boolean enable) {
        try {
            // The config is looked up as a classpath resource first and opened as a file only if
            // none exists; a missing file or other IOException becomes an IllegalStateException.
            InputStream in = this.getClass().getClassLoader().getResourceAsStream(configFile);
            if (in == null) {
                in = new FileInputStream(new File(configFile));
            }
            provider = new TopPKCS11(in);
            // Registration is skipped when a provider of the same name is already installed, so
            // the first one registered under a name stays in effect.
            if (enable && Security.getProvider(provider.getName()) == null) {
                Security.addProvider(provider);
            }
        } catch (IOException e) {
            log.warn("初始化密码服务失败", e);
            throw new IllegalStateException("初始化密码服务失败", e);
        }
    }

    public P11ProviderHolder(InputStream is, boolean enable) {
        provider = new TopPKCS11(is);
        if (enable && Security.getProvider(provider.getName()) == null) {
            Security.addProvider(provider);
        }
    }

    @Override
    public Provider getProvider() {
        return this.provider;
    }

}
