/*
 * Extracts the text inside each brace pair of a message. splitWithRegex finds every "{" followed
 * by one or more non-"}" characters and returns those characters in order, without the brace. "Hi
 * {name}, see {code}" gives ["name", "code"]. An unclosed "{abc" at the end still yields "abc",
 * while "{}" yields nothing, since at least one character is needed.
 */
package com.torraro.retail.fragment.question.custom;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextJustifyUtils {

    static final Paint paint = new Paint();

    public static String[] splitWithRegex(String message) {
        final String pattern = "\\{[^\\}]+";
        Pattern r = Pattern.compile(pattern);

        Matcher m = r.matcher(message);
        final List<String> groups = new ArrayList<>();
        while (m.find()) {
            {
                groups.add(m.group().substring(1));
            }

        }
        int index = 0;
        String[] by = groups.toArray(new String[0]);
        String[] returnVal = new String[by.length];
        for (String group : by) {
            if (group.contains("}")) {
                returnVal[index++] = group.substring(0, group.indexOf("}"));

            }
        }
        return by;

    }
}
