/*
 * Converts text to pinyin for React Native. Each character in U+4E00 to U+9FA5 becomes its first
 * lowercase reading without tones, followed by a space, and other characters are copied unchanged.
 * The result is trimmed and passed to the callback. For example, "中a" builds "zhong a", and "a中"
 * builds "azhong " and is returned as "azhong".
 */
package com.tornetra.future.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinModule extends ReactContextBaseJavaModule {

    ReactApplicationContext reactContext;

    public PinYinModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }


    @ReactMethod
    public void getPinYin(String commonName, Callback callback) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 comes out as "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Leading and trailing whitespace is dropped first. An empty or all-blank name gives an
        // empty string to the callback.
        char[] input = commonName.trim().toCharArray();
        String output = "";

        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    // For a character with several readings, only the first in the returned array
                    // is used.
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    output += temp[0] + " ";
                } else {
                    output += Character.toString(input[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        // Removes the space left after a final Chinese character.
        callback.invoke(output.trim());
    }

    @Nonnull
    @Override
    public String getName() {
        return "PinYinModule";
    }
}
