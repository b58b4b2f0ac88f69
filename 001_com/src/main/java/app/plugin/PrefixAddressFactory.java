/*
 * Both directions return the prefix followed directly by the file path, with no separator; prefix
 * "p/" and path "x" give "p/x".
 */
package app.plugin;

import app.listener.CipherHelper;

public class PrefixAddressFactory implements CipherHelper {

    private String prefix;

    public PrefixAddressFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String encrypt(String filepath) {
        return prefix + filepath;
    }

    @Override
    public String decrypt(String filepath) {
        return encrypt(filepath);
    }

}
