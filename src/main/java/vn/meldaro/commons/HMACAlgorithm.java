package vn.meldaro.commons;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSHA256 algorithm: sign data
 */
public class HMACAlgorithm extends SigningAlgorithm {

    @Override
    /**
     * Compute the Base64-encoded HmacSHA256 signature of the data
     *
     * @param clientSecret
     *            - client secret key
     * @param data
     *            - data to sign
     */
    public String getSignature(String clientSecret, String data) {
        // getBytes uses the platform default charset, so the signer and the verifier must encode
        // the key and data the same way.
        SecretKeySpec sk = new SecretKeySpec(clientSecret.getBytes(), "HmacSHA256");
        // On a listed failure, the literal "error" is returned rather than null.
        String result = "error";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(sk);
            // NO_WRAP keeps the Base64 signature on a single line with no newline.
            result = Base64.encodeToString(mac.doFinal(data.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {

        } catch (InvalidKeyException e) {

        } catch (IllegalStateException e) {

        }

        return result;
    }

}
