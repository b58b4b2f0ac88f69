/*
 * Checks whether biometric unlock is available and runs it, reporting outcomes to one
 * StatusCallback. authenticate first calls canUseBiometric, which records a reason code in status
 * on failure. On API 28 and above it shows a BiometricPrompt; below that it uses
 * FingerprintManager with a freshly generated keystore-backed AES cipher. Both paths post every
 * system callback to the main-thread handler, where success becomes onStop, a rejected attempt
 * becomes onStart and errors become onError with ERROR_CODE. Results are dropped unless
 * setCallback was called before authenticating.
 */
package app.auth2;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.brivatia.sunlogin.R;

import java.security.KeyStore;
import java.security.Security;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import app.listener.StatusCallback;

public class FingerprintAuthHelper {
    public static final int STATUS_NO_HARDWARE = 1;
    public static final int STATUS_NOT_ENROLLED = 2;
    public static final int ERROR_CODE = 3;
    public static final String TAG = Security.class.getSimpleName();
    public StatusCallback callback;
    /**
     * System callbacks are reposted through this handler so that StatusCallback methods run on the
     * main looper, whatever thread delivered them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all instances: BiometricPrompt delivers its callbacks on this single background
     * thread, and they then hand off to mainHandler.
     */
    private static final ExecutorService PROMPT_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * After a failed canUseBiometric this holds STATUS_NO_HARDWARE or STATUS_NOT_ENROLLED; after
     * canUseBiometricStrong it holds the raw BiometricManager code. authenticate passes it to
     * onError.
     */
    public int status = 0;

    /**
     * The alias is derived only from the package name, so every fingerprint attempt uses the same
     * keystore alias.
     */
    public static String getFingerprintKeyName(Context context) {
        return context.getPackageName() + ".dynamic_fp_key";
    }

    public final boolean isDeviceSecure2(Context context) {
        KeyguardManager kgm = context.getSystemService(KeyguardManager.class);
        return kgm.isDeviceSecure();
    }

    /**
     * On API 29 and above this asks BiometricManager about weak biometrics; below that it checks
     * FingerprintManager for hardware and then for enrolled fingerprints. It returns true only
     * when authentication can proceed. On the older path a success leaves status untouched.
     */
    public boolean canUseBiometric(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager biometricManager = BiometricManager.from(context);
            status = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
            if (status == BiometricManager.BIOMETRIC_SUCCESS) {
                return true;
            }
            else {
                // Only BIOMETRIC_ERROR_NO_HARDWARE becomes 1. Any other failure, for example
                // BIOMETRIC_ERROR_NONE_ENROLLED or BIOMETRIC_ERROR_HW_UNAVAILABLE, ends as
                // STATUS_NOT_ENROLLED (2).
                switch (status) {
                    case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                        status = STATUS_NO_HARDWARE;
                        break;
                    default:
                        status = STATUS_NOT_ENROLLED;
                        break;
                }
            }
        }
        else {
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    return true;
                }
                else {
                    status = STATUS_NOT_ENROLLED;
                }
            }
            else {
                status = STATUS_NO_HARDWARE;
            }
        }
        return false;
    }

    /**
     * Unlike canUseBiometric, this leaves the unmapped BiometricManager code in status, so callers
     * see the library's values rather than 1 or 2.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean canUseBiometricStrong(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);
        status = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        return status == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Reports through onStart, the same method used for a rejected attempt.
     * authenticateWithFingerprint calls it when no FingerprintManager is available.
     */
    public final void notifyCancelled() {
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * authenticateWithFingerprint posts this when setup throws; it sends ERROR_CODE with the
     * exception's localized message.
     */
    public final void notifyException(Exception e) {
        if (callback != null) {
            callback.onError(ERROR_CODE, e.getLocalizedMessage());
        }
    }

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens the system lock-screen confirmation. The outcome arrives in the activity's
     * onActivityResult under the request code below, not through callback.
     */
    public final void startDeviceCredential(AppCompatActivity activity) {
        KeyguardManager kgm = activity.getSystemService(KeyguardManager.class);
        Intent authIntent = kgm.createConfirmDeviceCredentialIntent(null, null);
        // Request code under which the device credential result is delivered
        activity.startActivityForResult(authIntent, 1101);
    }

    /**
     * When canUseBiometric fails, onError receives status (1 or 2) with an empty message and no
     * prompt is shown.
     */
    public void authenticate(AppCompatActivity activity) {
        if (canUseBiometric(activity)) {
            // On API 28 the prompt is used even though availability was checked through
            // FingerprintManager, because canUseBiometric switches paths only at API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                authenticateWithPrompt(activity, false);
            }
            else {
                authenticateWithFingerprint(activity);
            }
        } else {
            if (callback != null) {
                callback.onError(status, "");
            }
        }
    }

    /**
     * onlyStrong restricts the prompt to strong biometrics; authenticate always passes false.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public final void authenticateWithPrompt(AppCompatActivity activity, boolean onlyStrong) {
        ExecutorService executor = PROMPT_EXECUTOR;

        BiometricPrompt biometricPrompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                mainHandler.post(() -> handleError(errorCode, errString));
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                mainHandler.post(() -> handleSucceeded());
            }

            @Override
            public void onAuthenticationFailed() {
                mainHandler.post(() -> handleFailed());
            }

            // The system code and text are joined into one message, reported under ERROR_CODE:
            // code 5 with text "abc" becomes "5:abc".
            public final void handleError(int errorCode, CharSequence errString) {
                if (callback != null) {
                    callback.onError(ERROR_CODE, errorCode + ":" + errString);
                }
            }

            public final void handleSucceeded() {
                if (callback != null) {
                    callback.onStop();
                }
            }

            public final void handleFailed() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });

        int allowedAuthenticators = onlyStrong
                ? BiometricManager.Authenticators.BIOMETRIC_STRONG
                : BiometricManager.Authenticators.BIOMETRIC_WEAK;

        // A negative button is required when device credential is not an allowed authenticator.
        // Pressing it arrives as onAuthenticationError.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.sunlogin_app_name))
                .setSubtitle(activity.getString(R.string.use_biometric_unlock_hint))
                .setNegativeButtonText(activity.getString(R.string.Cancel))
                .setAllowedAuthenticators(allowedAuthenticators)
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void authenticateWithFingerprint(Context context) {
        // Any failure while loading the keystore, generating the key or initializing the cipher is
        // caught below and reported through notifyException.
        try {
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            if (fingerprintManager == null) {
                mainHandler.post(() -> notifyCancelled());
                return;
            }
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            KeyGenerator keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            String keyName = getFingerprintKeyName(context);
            // The key works only after user authentication and is invalidated when new biometrics
            // are enrolled.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true);
            builder.setInvalidatedByBiometricEnrollment(true);
            keyGenerator.init(builder.build());
            // A new key is generated on each call under the same alias, then read back from the
            // loaded keystore to initialize the cipher.
            keyGenerator.generateKey();

            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

            CancellationSignal cancellationSignal = new CancellationSignal();
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    mainHandler.post(() -> handleError(errorCode, errString));
                }

                @Override
                public void onAuthenticationHelp(int errorCode, CharSequence errString) {
                    mainHandler.post(() -> handleHelp(errorCode, errString));
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    mainHandler.post(() -> handleSucceeded());
                }

                @Override
                public void onAuthenticationFailed() {
                    mainHandler.post(() -> handleFailed());
                }

                public final void handleError(int errorCode, CharSequence errString) {
                    if (callback != null) {
                        callback.onError(ERROR_CODE, errorCode + ":" + errString);
                    }
                }

                // Help hints from the sensor are reported through onError with ERROR_CODE, in the
                // same code:text form as real errors.
                public final void handleHelp(int errorCode, CharSequence helpString) {
                    if (callback != null) {
                        callback.onError(ERROR_CODE, errorCode + ":" + helpString);
                    }
                }

                public final void handleSucceeded() {
                    if (callback != null) {
                        callback.onStop();
                    }
                }

                public final void handleFailed() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            }, null);
        } catch (Exception e) {
            // The error is logged with its stack trace and then reported to the callback on the
            // main thread.
            Log.e(TAG, "指纹认证初始化失败", e);
            mainHandler.post(() -> notifyException(e));
        }
    }

    public static Handler getHandler(FingerprintAuthHelper fingerprintAuthHelper) {
        return fingerprintAuthHelper.mainHandler;
    }

    public static StatusCallback getCallback(FingerprintAuthHelper fingerprintAuthHelper) {
        return fingerprintAuthHelper.callback;
    }
}
