package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server side of the app's secure-pass protocol (utils/SecurityUtils): the request body is
 * Base64-URL of RSA/ECB/PKCS1 blocks (245-byte chunks, 256-byte blocks for the 2048-bit key whose
 * public half is res/raw/rsa) over a compact JWS whose payload is the request JSON; encrypted
 * token replies are Base64 of AES/CBC/PKCS5 with key/IV = the two halves of md5hex(phone id).
 * Also signs the access tokens this stand-in issues (HS256 JWS).
 */
public final class SecurePass {
    private static final Pattern PHONE_ID = Pattern.compile("/([^/()]*)\\(\\1\\|[^)]*\\)/");

    private final PrivateKey privateKey;
    private final byte[] tokenSecret;

    SecurePass(String privateKeyPem, byte[] tokenSecret) throws GeneralSecurityException {
        String b64 = privateKeyPem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        this.privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
        this.tokenSecret = tokenSecret;
    }

    /** The JWS payload of a secure-pass body, or null when the body is not one. */
    JsonObject open(byte[] body) {
        String text = new String(body, StandardCharsets.US_ASCII).trim();
        if (text.isEmpty() || !text.matches("[A-Za-z0-9_\\-+/]+=*")) {
            return null;
        }
        try {
            byte[] blocks = Base64.getUrlDecoder().decode(text.replace('+', '-').replace('/', '_'));
            if (blocks.length == 0 || blocks.length % 256 != 0) {
                return null;
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
            for (int off = 0; off < blocks.length; off += 256) {
                plain.writeBytes(rsa.doFinal(blocks, off, 256));
            }
            String[] parts = plain.toString(StandardCharsets.UTF_8).split("\\.");
            if (parts.length < 2) {
                return null;
            }
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(payload).getAsJsonObject();
        } catch (GeneralSecurityException | IllegalArgumentException | IllegalStateException e) {
            return null;
        }
    }

    /** The device phone id the app puts in its User-Agent ("/<id>(<id>|)/"), or null. */
    static String phoneId(String userAgent) {
        if (userAgent == null) {
            return null;
        }
        Matcher m = PHONE_ID.matcher(userAgent);
        return m.find() ? m.group(1) : null;
    }

    /** Base64 of AES/CBC/PKCS5 over the text, keyed as SecurityUtils.decryptAes(content, md5hex(phoneId)). */
    static String encryptFor(String phoneId, String text) throws GeneralSecurityException {
        String key = md5Hex(phoneId);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(16, 32).getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(aes.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A compact HS256 JWS over the claims, signed with this server's secret. */
    String sign(JsonObject claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64.encodeToString(Reply.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenSecret, "HmacSHA256"));
            byte[] sig = mac.doFinal((head + "." + body).getBytes(StandardCharsets.US_ASCII));
            return head + "." + body + "." + b64.encodeToString(sig);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
