/*
 * Provides the app's cipher, hashing and JWS helpers, and a signed, encrypted POST request built
 * on them. When the class loads, a static block reads a PEM public key from a raw resource into
 * RSA_PUBLIC_KEY and registers the SpongyCastle provider under the name "BC". The AES and RSA
 * ciphers below ask for that provider, so they rely on that block having run. requestSecurePass
 * takes a JSON body through signJwt, encryptRsaDefault and URL-safe Base64, then posts it on an
 * AsyncTask and settles a jdeferred promise. The cipher, hash and signing helpers catch their
 * checked exceptions, print them, and return an empty array or empty string instead of throwing.
 */
package cn.dordator.shequadmin.utils;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.lang.JoseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class SecurityUtils {



    /**
     * DER bytes of the public key decoded from the raw resource, or null when the resource stream
     * is null or its text is empty.
     */
    public static byte[] RSA_PUBLIC_KEY;

    /**
     * Maps the MD5 hex of a DER key to its parsed PublicKey, so encryptRsa parses each distinct
     * key only once.
     */
    public static Map<String,PublicKey> keyCache;

    static {

        InputStream keyStream = AppContext.getInstance().getResources().openRawResource(R.raw.rsa);
        if(keyStream!=null){
            String keystr = LsFileUtil.readStreamToString(keyStream);
            if(!TextUtils.isEmpty(keystr)){
                // Removing the PEM header and footer leaves only the Base64 body, which decodes to
                // the X.509 bytes that encryptRsa expects.
                RSA_PUBLIC_KEY = Base64.decode(keystr.replace("-----BEGIN PUBLIC KEY-----","").replace("-----END PUBLIC KEY-----",""),Base64.DEFAULT);
            }else{
                RSA_PUBLIC_KEY = null;
            }
        }else{
            RSA_PUBLIC_KEY = null;
        }

        keyCache = new HashMap<>();


        try {
            // Inserting at position 1 makes BC the most preferred provider. When no providers are
            // registered, addProvider appends it instead.
            if( Security.getProviders().length>0){
                Security.insertProviderAt(new BouncyCastleProvider(),1);
            }else{
                Security.addProvider(new BouncyCastleProvider());

            }

        }catch (RuntimeException e){
            // Only a warning is logged. Later lookups of "BC" would then throw
            // NoSuchProviderException, and the helpers would return empty results.
            Log.w("AppContext","failed to init spongycastle provider.");
        }
    }

    /**
     * Uses the same built-in key string as encryptAesDefault, so the output of encryptAesDefault
     * decrypts back here.
     */
    public static byte[] decryptAesDefault(byte[] content){
        return decryptAes(content,"AES_KEY_PLACEHOLDER_32_CHARS_XXX");
    }

    /**
     * Characters 0–15 of key become the 128-bit AES key and characters 16–31 become the CBC IV. A
     * key shorter than 32 characters throws StringIndexOutOfBoundsException, which is not caught.
     * A wrong key or corrupt input ends in BadPaddingException and an empty array, which looks the
     * same to the caller as an empty plaintext.
     */
    public static byte[] decryptAes(byte[] content,String key){
        byte[] result = {};
        try{
            SecretKeySpec keySpec = new SecretKeySpec(key.substring(0,16).getBytes("utf-8"), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(key.substring(16,32).getBytes("utf-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
            cipher.init(Cipher.DECRYPT_MODE, keySpec,ivSpec);
            result = cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] encryptAesDefault(byte[] content){
        return encryptAes(content, "AES_KEY_PLACEHOLDER_32_CHARS_XXX");
    }

    /**
     * Splits the key the same way as decryptAes. PKCS5 padding always adds 1–16 bytes, so 20 input
     * bytes give 32 output bytes and 16 bytes also give 32.
     */
    public static byte[] encryptAes(byte[] content,String key){
        byte[] result = {};
        try{
            SecretKeySpec keySpec = new SecretKeySpec(key.substring(0,16).getBytes("utf-8"), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(key.substring(16,32).getBytes("utf-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE,keySpec,ivSpec);
            result = cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * Emits two lowercase hex digits per byte, high nibble first. For example, byte -85 masks to
     * 171, and 171 >> 4 = 10 gives 'a' while 171 & 0x0f = 11 gives 'b', producing "ab".
     */
    public static String toHex(byte[] tmp) {
        StringBuilder hex = new StringBuilder();
        for(byte txtByte:tmp){
            int v = txtByte & 0xFF;
            hex.append(HEX_DIGITS.charAt(v >> 4 & 0x0f)).append(HEX_DIGITS.charAt(v&0x0f));
        }

        return hex.toString();
    }

    /**
     * Swaps only '+' for '-' and '/' for '_', and keeps any '=' padding. Each replacement is one
     * character for one, so the length stays fixed and len remains a valid bound. For example,
     * "a+b/" becomes "a-b_".
     */
    public static String toUrlSafeBase64(String base64){
        StringBuilder builder = new StringBuilder(base64);
        int len = builder.length();
        for(int i = 0;i < len;i++){
            if(builder.charAt(i) =='+'){
                builder.replace(i,i+1,"-");
            }else if(builder.charAt(i) == '/'){
                builder.replace(i,i+1,"_");
            }
        }

        return builder.toString();
    }

    /**
     * Inverse of toUrlSafeBase64: "a-b_" becomes "a+b/". Any other character is left unchanged.
     */
    public static String fromUrlSafeBase64(String safeBase64){
        StringBuilder builder = new StringBuilder(safeBase64);
        int len = builder.length();
        for(int i=0;i<len;i++){
            if(builder.charAt(i) == '-'){
                builder.replace(i,i+1,"+");
            }else if(builder.charAt(i) == '_'){
                builder.replace(i,i+1,"/");
            }
        }

        return builder.toString();
    }

    /**
     * Parses a compact JWS with key validation turned off and returns the payload without checking
     * the signature. A malformed token is only printed, not thrown.
     */
    public static String getJwsPayload(String jwt){
        JsonWebSignature jwsobj = new JsonWebSignature();
        jwsobj.setDoKeyValidation(false);
        try {
            jwsobj.setCompactSerialization(jwt);
        } catch (JoseException e) {
            e.printStackTrace();
        }
        return jwsobj.getUnverifiedPayload();
    }


    /**
     * Parses JSONObject and JSONArray payloads directly. Any other class goes through a wrapper
     * object, so bare values such as numbers or strings can be parsed. A JSON null payload returns
     * null.
     */
    public static <T> T parseJwsPayload(String jwt,Class<T> cls) throws JSONException {
        JsonWebSignature jwsobj = new JsonWebSignature();
        jwsobj.setDoKeyValidation(false);
        try {
            jwsobj.setCompactSerialization(jwt);
        } catch (JoseException e) {
            e.printStackTrace();
        }
        String payload = jwsobj.getUnverifiedPayload();
        if(cls.equals(JSONObject.class)){
            return (T)new JSONObject(payload);
        }else if(cls.equals(JSONArray.class)){
            return (T)new JSONArray(payload);
        }else{
            // wrap the payload so that plain values can be parsed as well
            JSONObject holder = new JSONObject("{\"obj\":"+payload+"}");
            if(holder.isNull("obj")){
                return null;
            }

            // For example, payload "42" gives an Integer in "obj". That value is returned for
            // Integer.class, but String.class gets null because the type does not match.
            if(cls.isInstance(holder.opt("obj"))){
                return (T)holder.opt("obj");
            }else{
                return null;
            }
        }
    }

    /**
     * Builds an HS256 token with a "typ":"JWT" header, using the UTF-8 bytes of hmacKeyStr as the
     * HMAC key. It returns "" if serialization fails.
     */
    public static String signJwt(String payload,String hmacKeyStr){

        JsonWebSignature jws = new JsonWebSignature();
        jws.setPayload(payload);
        jws.setAlgorithmHeaderValue("HS256");
        jws.setHeader("typ","JWT");
        try {
            jws.setKey(new SecretKeySpec(hmacKeyStr.getBytes("utf-8"),"HmacSHA256"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
           return jws.getCompactSerialization();
        } catch (JoseException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String md5HexOfString(String content){
        try {
            return md5Hex(content.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
    

    /**
     * Returns the 32 lowercase hex characters of the MD5 digest. If MD5 is unavailable, res stays
     * empty and the result is "".
     */
    public static String md5Hex(byte[] tmp){
        byte[] res = {};
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            res = md.digest(tmp);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return toHex(res);

    }


    public static byte[] encryptRsaDefault(byte[] content){
       return encryptRsa(content,RSA_PUBLIC_KEY);
    }

    /**
     * The cache key is the MD5 hex of the DER bytes, and a key is cached only after it parses
     * successfully. The output is the concatenation of one RSA block per input chunk.
     */
    public static byte[] encryptRsa(byte[] content,byte[] keyStr){
        String keyHash = md5Hex(keyStr);
         PublicKey publicKey = keyCache.get(keyHash);
         if(publicKey == null){
             X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyStr);
             KeyFactory keyFactory = null;
             try {
                 // On API level 28 and above the key is parsed with the platform RSA KeyFactory.
                 // On older levels the BC provider parses it.
                 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                     keyFactory = KeyFactory.getInstance("RSA");
                     publicKey  = keyFactory.generatePublic(keySpec);
                 }else{
                     keyFactory = KeyFactory.getInstance("RSA","BC");
                     publicKey  = keyFactory.generatePublic(keySpec);
                 }

                 keyCache.put(keyHash,publicKey);

             } catch (InvalidKeySpecException e) {
                 e.printStackTrace();
             } catch (NoSuchAlgorithmException e) {
                 e.printStackTrace();
             } catch (NoSuchProviderException e) {
                 e.printStackTrace();
             }


         }

        // The buffer grows as needed, so 256 is only the starting capacity.
        ByteArrayBuffer buffer = new ByteArrayBuffer(256);

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE,publicKey);
            // encrypt in blocks of at most 245 bytes
            int maxByte = 245;
            // PKCS#1 v1.5 padding takes 11 bytes per block, so 245 bytes of input fit a 256-byte
            // (2048-bit) modulus. For example, 500 bytes are encrypted as chunks of 245, 245 and
            // 10, giving three ciphertext blocks.
            for (int cipherOffset = 0;
                 cipherOffset < content.length;
                 cipherOffset += (content.length - cipherOffset) > maxByte ? maxByte : (content.length - cipherOffset))
            {
                byte[] cipherBytes = cipher.doFinal(content, cipherOffset, (content.length - cipherOffset) > maxByte ? maxByte : (content.length - cipherOffset));
                buffer.append(cipherBytes,0,cipherBytes.length);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        return buffer.toByteArray();
    }

    /**
     * An empty content gives "{}". Otherwise content is parsed here on the caller's thread, so
     * invalid JSON throws before any task starts. The promise resolves with a SecurityPassResult
     * or rejects with a message string.
     */
    public static Promise<SecurityPassResult, String, Integer> requestSecurePass(String url, String method, String content,boolean needToken) throws JSONException {
        Deferred<SecurityPassResult, String, Integer> deferred = new DeferredObject<>();
        JSONObject params;
        if(TextUtils.isEmpty(content)){
            params = new JSONObject();
        }else{
            params = new JSONObject(content);
        }
        // The order of these arguments must match the index casts in doInBackground.
        new SecurityPassTask().execute(deferred,url,method,params,needToken);
        return deferred.promise();
    }

    public static class SecurityPassTask extends AsyncTask<Object,Integer,Boolean>{

        @Override
        public Boolean doInBackground(Object... objects) {
            Deferred<SecurityPassResult,String, Integer> deferred = (Deferred<SecurityPassResult,String, Integer>)objects[0];
            String url = (String)objects[1];
            String method = (String)objects[2];
            JSONObject params = (JSONObject)objects[3];
            Boolean needToken = (Boolean)objects[4];
            HttpURLConnection conn = null;
            try {

                // The MD5 hex of the phone id is both the HMAC key for the token and the secretKey
                // handed back to the caller.
                String kh = md5HexOfString(AppContext.getInstance().getPhoneId());

                long currentTime = System.currentTimeMillis()/1000;
                long serverTime = 0;
                // serverTime is 0 here, so "time" is the device's current epoch time in seconds.
                params.put("time",currentTime-serverTime);
                String securePass = signJwt(params.toString(), kh);
                // The token is RSA-encrypted and then URL-safe Base64 encoded without line breaks,
                // so the request body is a single line.
                String content = Base64.encodeToString(encryptRsaDefault(securePass.getBytes("utf-8")), Base64.URL_SAFE | Base64.NO_WRAP);
                 conn = HttpUtils.createConnection(url,method);
                if(conn == null){
                    deferred.reject("网络链接失败");
                    return false;
                }

                if(needToken){
                    HttpUtils.addTokenHeader(conn);
                }
                HttpUtils.addAppKeyHeader(conn);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
                conn.getOutputStream().write(content.getBytes("utf-8"));
                conn.getOutputStream().flush();
                conn.getOutputStream().close();
                String res;
                // A non-200 status still resolves the promise with the error body, or "" if there
                // is none. Callers must check result.response themselves.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    res = LsFileUtil.readStreamToString(conn.getInputStream());
                }else {
                    InputStream errStream = conn.getErrorStream();
                    res = errStream != null ? LsFileUtil.readStreamToString(errStream) : "";
                    Log.w("api-err",res);
                }
                conn.disconnect();

                SecurityPassResult result = new SecurityPassResult();
                result.response = res;
                result.code = serverTime;
                result.secretKey = kh;
                // The promise is rejected only on a null connection, an IOException or a
                // JSONException.
                deferred.resolve(result);
                return true;

            } catch (IOException e) {
                e.printStackTrace();
                deferred.reject("网络请求失败");
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                deferred.reject("网络请求解析失败");
                return false;
            }finally {
                // The finally block disconnects on every path, including paths that already called
                // disconnect.
                if(conn!=null){
                    conn.disconnect();
                }

            }

        }
    }

    /**
     * Holds the raw response text, the server time offset used for the "time" field (code), and
     * the HMAC key used to sign the request.
     */
    public static class SecurityPassResult{
        public String response;
        public long code;
        public String secretKey;
    }
}
