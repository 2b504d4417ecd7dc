/*
 * Checks a signature by recomputing it with the subclass's getSignature and comparing the two byte
 * arrays with MessageDigest.isEqual.
 */
package vn.meldaro.commons;

import java.security.MessageDigest;

/**
 * Algorithm to sign data
 *
 *
 */
public abstract class SigningAlgorithm {
    public boolean verifySignature(String clientSecret, String data, String signature) {
        return MessageDigest.isEqual(signature.getBytes(), getSignature(clientSecret, data).getBytes());
    }

    public abstract String getSignature(String clientSecret, String data);
}
