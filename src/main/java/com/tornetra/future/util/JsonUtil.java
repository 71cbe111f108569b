/*
 * Serializes flat string-keyed maps, or lists of them, into JSON text by string concatenation,
 * checks whether a string starts like a JSON object or array, and pretty-prints JSON with tab
 * indentation. Both serializers decide how to write each value through getJSONType, which looks
 * only at the first character of the value's text. A value whose text starts with '[' is written
 * raw, and every other value is written inside quotes.
 */
package com.tornetra.future.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil
{
    //Hashmap转json
    public static String hashMapToJson(HashMap<String, Object> map)
    {
        String string = "{";
        for(Map.Entry<String, Object> e : map.entrySet())
        {
            string += "\"" + e.getKey() + "\":";
            // Values must be non-null. Example: {a=1, b=[1,2]} gives {"a":"1","b":[1,2]} in map
            // iteration order, so numbers and text starting with '{' are quoted too.
            int jsonType = JsonUtil.getJSONType(e.getValue().toString());
            string += jsonType == 2 ? (e.getValue() + ",") :
                    ("\"" + e.getValue() + "\",");
        }
        // Cuts the trailing comma. An empty map has no comma, so lastIndexOf returns -1 and
        // substring throws.
        string = string.substring(0, string.lastIndexOf(",")) + "}";
        return string;

    }

    public static String listMapToJson(ArrayList<HashMap<String, Object>> listMap)
    {
        String string = "[";
        for(Iterator<HashMap<String, Object>> it = listMap.iterator(); it.hasNext();)
        {
            String item = "{";
            Map<String, Object> map = it.next();
            for(Map.Entry<String, Object> e : map.entrySet())
            {
                item += "\"" + e.getKey() + "\":";
                int jsonType = JsonUtil.getJSONType(e.getValue().toString());
                item += jsonType == 2 ? (e.getValue() + ",") :
                        ("\"" + e.getValue() + "\",");
            }
            // Each object ends with "},", so the final cut below removes only the last comma. An
            // empty list throws the same way as an empty map.
            item = item.substring(0, item.lastIndexOf(",")) + "},";
            string += item;
        }
        return string.substring(0, string.lastIndexOf(",")) + "]";
    }

    public static boolean isJSONData(String data)
    {
        return JsonUtil.getJSONType(data) != 0;
    }

    // 0：非json，1：对象，2：数组
    private static int getJSONType(String json)
    {
        // Null or empty text counts as non-JSON. Only the first character is checked, so "[abc"
        // counts as an array.
        if(TextUtils.isEmpty(json))
        {
            return 0;
        }
        char firstChar = json.charAt(0);
        if(firstChar == '{')
        {
            return 1;
        }
        else if(firstChar == '[')
        {
            return 2;
        }
        else
        {
            return 0;
        }
    }

    public static String format(String json)
    {
        StringBuffer result = new StringBuffer();
        int number = 0;
        //遍历输入字符串。
        for(int i = 0; i < json.length(); i++)
        {
            char key = json.charAt(i);
            // 新行开头补上缩进
            if(number > 0 && '\n' == result.charAt(result.length() - 1))
            {
                result.append(getLevelStr(number));
            }
            // 逗号后面换行
            if(key == ',')
            {
                result.append(key + "\n");
                continue;
            }
            // 前方括号、前花括号后面换行，缩进次数增加一次
            if((key == '[') || (key == '{'))
            {
                result.append(key + "\n");
                number++;
                continue;
            }
            // 后方括号、后花括号前面换行，缩进次数减少一次
            if((key == ']') || (key == '}'))
            {
                result.append("\n");
                number--;
                result.append(getLevelStr(number));
                result.append(key);
                continue;
            }
            result.append(key);
        }
        return result.toString();
    }

    //=> 得到缩进字符串
    private static String getLevelStr(int level)
    {
        StringBuffer levelStr = new StringBuffer();
        for(int levelI = 0; levelI < level; levelI++)
        {
            levelStr.append("\t");
        }
        return levelStr.toString();

    }

}
