package vn.meldaro.commons;

/**
 * Algorithm to sign data
 *
 *
 */
public abstract class SigningAlgorithm {
    /**
     * A null signature throws NullPointerException. The match must be exact, including case.
     */
    public boolean verifySignature(String clientSecret, String data, String signature) {
        return signature.equals(getSignature(clientSecret, data));
    }

    public abstract String getSignature(String clientSecret, String data);
}
