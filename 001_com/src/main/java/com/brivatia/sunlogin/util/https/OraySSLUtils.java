/*
 * Lazily builds SSL parameters from one PEM certificate held as a string constant, and caches them
 * in a static field shared by all callers. The certificate is the only element of the certificate
 * stream array passed to HttpsUtils.getSslSocketFactory, with null for both other arguments. A
 * failed build leaves the cache null, so the next call tries again.
 */
package com.brivatia.sunlogin.util.https;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class OraySSLUtils {
    /**
     * PEM text in which each base64 line ends with a newline; the concatenation of literals makes
     * it a single compile-time constant.
     */
    private static final String ORAY_SSL_CERT =
            "-----BEGIN CERTIFICATE-----\n" +
                    "MIIECjCCAvKgAwIBAgIIC/TyB1ECRccwDQYJKoZIhvcNAQELBQAwRjELMAkGA1UE\n" +
                    "BhMCQ04xGzAZBgNVBAoTElNoYW5naGFpIEJlc3QgT3JheTEaMBgGA1UEAxMRb3Jh\n" +
                    "eSBwcml2YXRlIHJvb3QwIBcNMjAwMzI0MDYwMjA3WhgPMjA1MDAzMjQwNjAyMDda\n" +
                    "MEYxCzAJBgNVBAYTAkNOMRswGQYDVQQKExJTaGFuZ2hhaSBCZXN0IE9yYXkxGjAY\n" +
                    "BgNVBAMTEW9yYXkgcHJpdmF0ZSByb290MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A\n" +
                    "MIIBCgKCAQEAzR0CAfLMK6rwoBl049JjQ3uQZiz0OuxUJBbkj6dGBhCwYVllF3pj\n" +
                    "e9jvJL6YeC3leF7Ee2iEXzrTs911ArEYO7wWg5i+a3vtliaR8AMRspYHGriMaPJh\n" +
                    "WKERE1yq8PpyrKma7VUTfxZ58Fy0xWsRIyHxwqce0zi7UETnr4owPADoqT9plRPp\n" +
                    "LE4WTyhnka9ULfJSY0Hp57m0l00vQkijEg82jUsSR/LSWKfdYxDQTvWggn0GfRVk\n" +
                    "+6z2KHOqPiWeKZJwfHxa8vweEzpaWMxtgEvhbALlqMGkPhS3p0PSofGO7pE3OyLr\n" +
                    "WceD++aQbCgvkn+cAFSEqXs1eFxqfgkTAwIDAQABo4H5MIH2MA8GA1UdDwEB/wQF\n" +
                    "AwMH74AwgZQGA1UdJQSBjDCBiQYIKwYBBQUHAwEGCCsGAQUFBwMCBggrBgEFBQcD\n" +
                    "AwYIKwYBBQUHAwQGCCsGAQUFBwMFBggrBgEFBQcDBgYIKwYBBQUHAwcGCCsGAQUF\n" +
                    "BwMIBggrBgEFBQcDCQYKKwYBBAGCNwoDAwYJYIZIAYb4QgQBBgorBgEEAYI3AgEW\n" +
                    "BgorBgEEAYI3PQEBMA8GA1UdEwEB/wQFMAMBAf8wHQYDVR0OBBYEFKDHrRjyMfRp\n" +
                    "YNrD5k4i9Rt/L5qQMBwGA1UdEQQVMBOCEW9yYXkgcHJpdmF0ZSByb290MA0GCSqG\n" +
                    "SIb3DQEBCwUAA4IBAQCwZcKmQcd8z81Y7YwRToJJ/ZA61Krw2mD8RIk8g28wI1TX\n" +
                    "9DlzwtIbgvQDDzR1UEuZsc3umhS4jxJzHcAZACvtB//mX77gcWFTIzPsuNavcx8j\n" +
                    "si5A9rYxU/OwjnpeHGT0kNlDcKLvmK/4bfHY7Eqzc1XBkbJjqZQePcvllXR9LU5j\n" +
                    "du1WpG0nVJo/UJawi/fA8V815e6CPDnadzY12SdIcr21l89spjeDKMAAt0wrA/sw\n" +
                    "c+Mj9Or6LHYUtOE+WjLTNyLle1SCuqHSL/VTk4OfFMwAA45v3XX2HiuF7Dm+qQTL\n" +
                    "GnjfpcGFP0UHaw/61SvWoE7XGPwuRFtVhf0LDEwm\n" +
                    "-----END CERTIFICATE-----";

    /**
     * Has no locking and is not volatile, so two threads making the first call at the same moment
     * can both run the build, and either result may end up stored.
     */
    private static HttpsUtils.SSLParams httpSSLParams;

    public static HttpsUtils.SSLParams getOraySSLParams() {
        try {
            // The build runs only while the cache is null; once it succeeds, every later call
            // returns the same object.
            if (httpSSLParams == null) {
                // getBytes uses the platform default charset, which is enough here because the PEM
                // text is plain ASCII.
                httpSSLParams = HttpsUtils.getSslSocketFactory(null, null, new InputStream[]{new ByteArrayInputStream(ORAY_SSL_CERT.getBytes())});
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so the caller receives null (or an earlier
            // cached value) and must cope with null.
            e.printStackTrace();
        }
        return httpSSLParams;
    }

    /**
     * Returns false for any argument, including null, so a caller that branches on this result
     * never takes the true branch.
     */
    public static boolean isSSLException(Throwable e) {
        return false;
    }
}
