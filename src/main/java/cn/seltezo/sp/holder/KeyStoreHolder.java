/*
 * Creates and loads a KeyStore through the provider taken from a ProviderHolder. It is configured
 * by setters and then brought up by a single init call. Non-PKCS11 types need a keystore file,
 * which is looked up first on the classpath and then on the file system; a PKCS11 store is loaded
 * from no stream. Once loading succeeds the holder is marked initialized, later init calls return
 * at once, and at debug level the key entries are listed.
 */
package cn.seltezo.sp.holder;

import cn.seltezo.sp.util.DataUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyStoreHolder {

    /**
     * Compared case-insensitively in init; a store of this type is loaded with a null stream, so
     * no keystore file is required for it.
     */
    private static final String P11_KEY_STORE_TYPE = "PKCS11";

    private static Logger log = LoggerFactory.getLogger(KeyStoreHolder.class);

    /**
     * Set only after load succeeds, so a failed init leaves it false and init can be called again.
     */
    private boolean isInitialized;

    private KeyStore keyStore;

    private String keyStoreFile;

    private String keyStoreName;

    /**
     * Turned into a char array by init, so it must be set before init even when the store needs no
     * file.
     */
    private String keyStorePass;

    private String keyStoreType;

    private ProviderHolder providerHolder;

    public String getKeyStoreFile() {
        return keyStoreFile;
    }

    public void setKeyStoreFile(String keyStoreFile) {
        this.keyStoreFile = keyStoreFile;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public ProviderHolder getProviderHolder() {
        return providerHolder;
    }

    public void setProviderHolder(ProviderHolder providerHolder) {
        this.providerHolder = providerHolder;
    }

    public String getKeyStoreName() {
        return keyStoreName;
    }

    public void setKeyStoreName(String keyStoreName) {
        this.keyStoreName = keyStoreName;
    }

    public String getKeyStorePass() {
        return keyStorePass;
    }

    public void setKeyStorePass(String keyStorePass) {
        this.keyStorePass = keyStorePass;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public boolean isInitialized() {
        return isInitialized;

    }

    /**
     * Returns true or throws; the provider check, instance creation and load run in that order,
     * and each failure is logged before it propagates.
     */
    public boolean init() throws Exception {
        if (isInitialized)
            return true;

        log.info("开始初始化密钥库[" + this.keyStoreName + "]");

        try {
            // A SoftProviderHolder built with a null provider is rejected here, just like a
            // missing holder.
            if (providerHolder == null || providerHolder.getProvider() == null) {
                log.info("实例化密钥库[" + this.keyStoreName + "]失败，原因：没有配置密码服务提供者");
                throw new Exception("实例化密钥库[" + this.keyStoreName + "]失败，原因：没有配置密码服务提供者");
            }
            this.keyStore = KeyStore.getInstance(this.keyStoreType, providerHolder.getProvider());
            log.info("实例化密钥库[" + this.keyStoreName + "]成功");

            InputStream in = null;
            if (!P11_KEY_STORE_TYPE.equalsIgnoreCase(keyStoreType)) {
                if (keyStoreFile == null || keyStoreFile.trim().length() == 0) {
                    log.info("初始化密钥库[" + this.keyStoreName + "]失败，原因：密钥库类型为[" + keyStoreType + "],必须指定密钥库文件");
                    throw new Exception("初始化密钥库[" + this.keyStoreName + "]失败，原因：密钥库类型为[" + keyStoreType + "],必须指定密钥库文件");
                }

                try {
                    in = this.getClass().getClassLoader().getResourceAsStream(keyStoreFile);
                    if (in == null) {
                        in = new FileInputStream(new File(keyStoreFile));
                    }
                } catch (FileNotFoundException e) {
                    log.info("初始化密钥库[" + this.keyStoreName + "]失败，原因：密钥库文件[" + keyStoreFile + "]不存在");
                    throw e;
                }
            }

            try {
                keyStore.load(in, keyStorePass.toCharArray());
            } catch (Exception ex) {
                log.info("加载密钥库[" + this.keyStoreName + "]失败", ex);
                throw ex;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // just ignore
                    }
                }
            }
            log.info("初始化密钥库[" + this.keyStoreName + "]成功");
            this.isInitialized = true;
            if (log.isDebugEnabled()) {
                debugKeyInfo();
            }
        } catch (KeyStoreException e) {
            log.info("初始化密钥库[" + this.keyStoreName + "]", e);
            throw e;
        }
        return true;
    }

    /**
     * Logs alias, algorithm and hex-encoded public key of each key entry; entries that are not key
     * entries are skipped.
     */
    private void debugKeyInfo() throws KeyStoreException {
        Enumeration<String> als = this.keyStore.aliases();
        while (als.hasMoreElements()) {
            String al = als.nextElement();
            if (keyStore.isKeyEntry(al)) {// 是key库
                try {
                    // Keys are recovered with a fixed literal password; any failure here, such as
                    // an unrecoverable key or an entry without a certificate, is swallowed so the
                    // debug listing never stops init.
                    Key key = keyStore.getKey(al, "password".toCharArray());
                    log.debug("KeyStore[" + this.keyStoreName + "],Algorithm[" + key.getAlgorithm() + "],Alias:" + al);
                    log.debug("EncodePubKey:" + DataUtil.transformByteArrayToHexString(keyStore.getCertificate(al).getPublicKey().getEncoded()));
                } catch (Exception unrecoverKey) {
                    //取密钥失败时忽略，避免程序中断
                }

            }
        }
    }
}
