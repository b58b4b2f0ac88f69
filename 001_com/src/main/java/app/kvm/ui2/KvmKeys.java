/*
 * String constants shared as keys and values by the KVM screens; KvmPasswordVerifyFragment stores
 * VALUE_2 under "kvm_version".
 */
package app.kvm.ui2;

public interface KvmKeys {
    String KA2 = "ka2";
    String KA3 = "ka3";
    String KA4 = "ka4";
    String KVM_TYPE = "kvm";
    String KA5 = "ka5";
    String KVM_PASSWORD_KEY = "kvm_password";
    String IS_KVM_MODEL_KEY = "is_kvm_model";
    String KQ2 = "kq2";
    String KQ1 = "kq1";

    String VALUE_1 = "1";
    String VALUE_2 = "2";
}
