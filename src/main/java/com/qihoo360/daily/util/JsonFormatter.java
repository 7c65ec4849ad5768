package com.qihoo360.daily.util;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonFormatter {
    /**
     * 格式化json字符串
     * @param uglyJsonStr ：需要格式化的json串
     * @return 格式化后的json串
     */
    public static String formatJson(String uglyJsonStr) {
        // 将Unicode转换
        uglyJsonStr = JsonFormatter.decodeUnicodeEscapes(uglyJsonStr);
        StringBuilder prettyJsonBuilder = new StringBuilder();
        // Nesting depth counts braces only. Square brackets add a newline but no indentation.
        int indentationLevel = 0;
        StringReader stringReader = new StringReader(uglyJsonStr);
        // 创建一个 PushbackReader 由制定的 reader 与一个 缓冲区大小为 10.
        PushbackReader pushbackReader = new PushbackReader(stringReader, 10);
        int i;
        try {
            // Each character is appended before the switch, so an insert at length()-1 places text
            // just in front of it.
            while ((i = pushbackReader.read()) != -1) {
                char currentChar = (char) i;
                prettyJsonBuilder.append(currentChar);
                switch (currentChar) {
                    case ',':
                        // A comma is followed by a newline with no indentation.
                        prettyJsonBuilder.append("\n");
                        break;
                    case '[':
                        prettyJsonBuilder.append("\n");
                        break;
                    case ']':
                        // Moves the closing bracket to the start of a new line.
                        prettyJsonBuilder.insert(prettyJsonBuilder.length() - 1, "\n");
                        break;
                    case '{':
                        // At depth 1, "{" becomes a newline, one tab, "{", a newline and one tab.
                        // The depth then rises to 2.
                        prettyJsonBuilder.insert(prettyJsonBuilder.length() - 1, "\n");
                        String is = "";
                        for (int k = 0; k < indentationLevel; k++) {
                            is += '\t';
                        }
                        prettyJsonBuilder.insert(prettyJsonBuilder.length() - 1, is);
                        prettyJsonBuilder.append("\n");
                        prettyJsonBuilder.append(is);
                        indentationLevel++;
                        break;
                    case '}':
                        // Depth drops before the indent is built, so "}" lines up with its "{". At
                        // depth 2, "}" is preceded by a newline and one tab.
                        indentationLevel--;
                        String is_1 = "";
                        for (int k = 0; k < indentationLevel; k++) {
                            is_1 += '\t';
                        }
                        prettyJsonBuilder.insert(prettyJsonBuilder.length() - 1, "\n");
                        prettyJsonBuilder.insert(prettyJsonBuilder.length() - 1, is_1);
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return prettyJsonBuilder.toString();
    }

    /**
     * 该方法的作用是将unicode编码转换为汉字
     * @param escaped 需要转换的json串  \\u4f60\\u597d中文测试
     * @return 转换后的json串     你好中文测试
     */
    private static String decodeUnicodeEscapes(final String escaped) {
        // Matches a literal backslash, "u" and four hex digits. Group 1 is the whole escape and
        // group 2 the hex value.
        final String unicodePattern = "(\\\\u(\\p{XDigit}{4}))";
        final Pattern pattern = Pattern.compile(unicodePattern);
        Matcher matcher = pattern.matcher(escaped);
        String decodedStr = escaped;
        char unicodeChar;

        while (matcher.find()) {
            unicodeChar = (char) Integer.parseInt(matcher.group(2), 16);
            final String target = matcher.group(1);
            decodedStr = decodedStr.replace(target, unicodeChar + "");
        }
        return decodedStr;
    }

}
