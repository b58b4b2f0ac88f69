/*
 * Builds ';'-separated address lists by joining up to four base addresses to a file path and then
 * appending a suffix; one trailing slash is cut from each base address. encrypt lists B, A, D, C,
 * while decrypt lists only A and C. getDefaultType reports 3 when A and C are both set and 2 when
 * only C is set. Empty or null addresses are skipped.
 */
package app.plugin;

import android.text.TextUtils;

import app.listener.CipherHelper;

public class CompositeAddressFactory implements CipherHelper {

    private String addressA;
    private String addressB;
    private String addressC;
    private String addressD;
    private String suffix;

    /**
     * Leaves C and D null, so decrypt gives only A and getDefaultType falls back to the interface
     * default.
     */
    public CompositeAddressFactory(String addressA, String addressB, String suffix) {
        this.addressA = addressA;
        this.addressB = addressB;
        this.suffix = suffix;
    }

    public CompositeAddressFactory(String addressA, String addressB, String addressC, String addressD, String suffix) {
        this.addressA = addressA;
        this.addressB = addressB;
        this.addressC = addressC;
        this.addressD = addressD;
        this.suffix = suffix;
    }

    @Override
    public String encrypt(String filepath) {
        return buildAddress(addressA, addressB, addressC, addressD, suffix, filepath);
    }

    /**
     * With A="h1/", C="h2", filepath "/f" and suffix "S", the result is "h1/f;h2/f;S". B and D are
     * ignored here.
     */
    @Override
    public String decrypt(String filepath) {
        String address = "";
        if (!TextUtils.isEmpty(addressA)) {
            address += trimTrailingSlash(addressA) + filepath + ";";
        }
        if (!TextUtils.isEmpty(addressC)) {
            address += trimTrailingSlash(addressC) + filepath + ";";
        }
        return address + suffix;
    }

    @Override
    public int getDefaultType() {
        if (!TextUtils.isEmpty(addressA) && !TextUtils.isEmpty(addressC)) {
            return 3;
        }
        if (!TextUtils.isEmpty(addressC)) {
            return 2;
        }
        return CipherHelper.super.getDefaultType();
    }

    /**
     * Static, so the B/A/D/C order can be used without an instance. For example, B="b/", A="a",
     * filepath "/f" and suffix "S" give "b/f;a/f;S".
     */
    public static String buildAddress(String addressA, String addressB, String addressC, String addressD, String suffix, String filepath) {
        String address = "";
        // 按顺序排列（B/A/D/C）
        if (!TextUtils.isEmpty(addressB)) {
            address += trimTrailingSlash(addressB) + filepath + ";";
        }
        if (!TextUtils.isEmpty(addressA)) {
            address += trimTrailingSlash(addressA) + filepath + ";";
        }
        if (!TextUtils.isEmpty(addressD)) {
            address += trimTrailingSlash(addressD) + filepath + ";";
        }
        if (!TextUtils.isEmpty(addressC)) {
            address += trimTrailingSlash(addressC) + filepath + ";";
        }
        return address + suffix;
    }

    /**
     * Removes only one slash, so "a//" becomes "a/".
     */
    private static String trimTrailingSlash(String address) {
        if (!TextUtils.isEmpty(address) && address.endsWith("/")) {
            return address.substring(0, address.length() - 1);
        }
        return address;
    }
}
