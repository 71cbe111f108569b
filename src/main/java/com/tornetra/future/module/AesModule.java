/*
 * Gives JavaScript two calls that AES-encrypt text into a lowercase hex string and decrypt such a
 * hex string back to text, both using a UTF-8 key. Each bridge call runs only while an activity is
 * current. It passes a fixed transformation to encrypt or decrypt and hands the result to the
 * callback. The two hex helpers at the bottom convert between the cipher bytes and the hex text.
 */
package com.tornetra.future.module;

import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesModule extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;

    public AesModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "AesModule";
    }

    @ReactMethod
    public void ecbEncrypt(String value, String key, Callback callback) {
        try {
            if(null != getCurrentActivity()){
                // The result is null rather than an exception when the key or input is rejected.
                // When no activity is current, the callback is never called.
                String result =  encrypt("AES/ECB/PKCS5Padding", value, key);
                callback.invoke(result);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void ecbDecrypt(String value, String key, Callback callback) {
        try {
            if(null != getCurrentActivity()){
                String result =  decrypt("AES/ECB/PKCS5Padding", value, key);
                callback.invoke(result);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密
     * @param algorithm
     * @param value
     * @param password
     * @return
     */
    private String encrypt(String algorithm, String value, String password) {
        try {
            // The UTF-8 key must come to 16, 24 or 32 bytes, which selects AES-128, -192 or -256.
            // Any other length makes init throw, and the catch turns that into null.
            SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // PKCS5 padding rounds up to whole 16-byte blocks. A 5-byte input gives 16 bytes, or
            // 32 hex characters, and a 16-byte input gives 32 bytes.
            byte[] encrypted = cipher.doFinal(value.getBytes("utf-8"));
            return bytesToHexStr(encrypted).toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     * @param algorithm
     * @param value
     * @param password
     * @return
     */
    private String decrypt(String algorithm, String value, String password) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted = hexStrToBytes(value);
            byte[] encodeBase64 = Base64.encode(encrypted, Base64.DEFAULT);
            byte[] decode = Base64.decode(encodeBase64, Base64.DEFAULT);
            byte[] original = cipher.doFinal(decode);
            return new String(original, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private String bytesToHexStr(byte[] bytes){
        String data = "";
        String stmp = "";
        int n;
        if(bytes != null){
            for(n=0;n<bytes.length;n++){
                // Masking with 0xFF turns a negative byte such as -1 into 255, which gives "ff". A
                // value like 10 gives "a", and the next line pads it to "0a".
                stmp = Integer.toHexString(bytes[n] & 0xFF);
                data = data + ((stmp.length()==1)? "0"+stmp : stmp);
                data = data.toUpperCase();
            }
        }
        return data;
    }

    private byte[] hexStrToBytes(String hexString){
        if(hexString.length() < 1)
            return null;
        // Each pair of hex characters becomes one byte, so "0a" gives 0*16+10 = 10. An odd
        // trailing character is dropped and an empty string returns null. A non-hex character
        // throws NumberFormatException, which decrypt turns into null.
        byte [] result = new byte[hexString.length()/2];
        for (int i = 0;i< hexString.length()/2; i++) {
            int high = Integer.parseInt(hexString.substring(i*2, i*2+1), 16);
            int low = Integer.parseInt(hexString.substring(i*2+1, i*2+2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
