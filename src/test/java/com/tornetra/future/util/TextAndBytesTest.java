/*
 * Covers the JSON, byte and logging helpers. `JsonUtil` turns maps and lists of maps into JSON
 * text, checks whether a string looks like JSON and pretty-prints it with tabs. `ByteUtil`
 * converts hex and streams and packs or reads bits and nibbles. `LogCat` writes under the "xd" tag
 * only while its flag is on.
 */
package com.tornetra.future.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TextAndBytesTest {

    @Test
    public void buildsJsonWithArraysUnquoted() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("a", 1);
        map.put("b", "[1,2]");
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        list.add(map);
        list.add(map);

        // Values are written as quoted strings, except a value that is itself an array literal
        // such as "[1,2]", which is inserted as is.
        assertEquals("{\"a\":\"1\",\"b\":[1,2]}", JsonUtil.hashMapToJson(map));
        assertEquals("[{\"a\":\"1\",\"b\":[1,2]},{\"a\":\"1\",\"b\":[1,2]}]", JsonUtil.listMapToJson(list));
        assertTrue(JsonUtil.isJSONData("{}"));
        assertTrue(JsonUtil.isJSONData("[]"));
        assertFalse(JsonUtil.isJSONData("x{}"));
        assertFalse(JsonUtil.isJSONData(""));
        // Nesting is shown with one tab per level and each array element on its own line.
        assertEquals("{\n\t\"a\":[\n\t\t1,\n\t\t2\n\t]\n}", JsonUtil.format("{\"a\":[1,2]}"));
    }

    @Test
    public void convertsHexStreamsAndBits() {
        // Hex parsing accepts either case, while the reverse conversion writes upper case.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, ByteUtil.hexStrToBytes("0aFF"));
        assertEquals("0AFF", ByteUtil.bytesToHexStr(new byte[]{0x0a, (byte) 0xff}));
        assertEquals("héllo", ByteUtil.inputStreamToStr(new ByteArrayInputStream("héllo".getBytes())));
        // The first argument is bit 0: bits 0, 2 and 7 give 1 + 4 + 128 = 133, which is 0x85.
        assertEquals(0x85, ByteUtil.getByteFromBit(1, 0, 1, 0, 0, 0, 0, 1) & 0xff);
        assertEquals(1, ByteUtil.getBitFromByte(7, (byte) 0x85));
        // The low nibble comes first: low 0x3 and high 0xa make 0xa3.
        assertEquals((byte) 0xa3, ByteUtil.getByteFromLH4(0x3, 0xa));
        assertEquals(0xa, ByteUtil.getHigh4FromByte((byte) 0xa3));
        assertEquals(0x3, ByteUtil.getLow4FromByte((byte) 0xa3));
        // 0xe0 is 1110 0000, so its top three bits are 111, which is 7.
        assertEquals(0x7, ByteUtil.getHigh3FromByte((byte) 0xe0));
        assertEquals(0x7, ByteUtil.getLow3FromByte((byte) 0x0f));
        // Returned as an unsigned int, so the byte 0xa3 gives 163 rather than -93.
        assertEquals(0xa3, ByteUtil.getLow8FromByte((byte) 0xa3));
    }

    @Test
    public void logsOnlyWhileTheSwitchIsOn() {
        // With the flag off the info message is dropped, so only the later error message is
        // logged.
        LogCat.setFlag(false);
        LogCat.xdLogI("hidden");
        LogCat.setFlag(true);
        LogCat.xdLogE("shown");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("xd");
        assertEquals(1, logs.size());
        assertEquals("shown", logs.get(0).msg);
    }
}
