package com.qihoo.video;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML entity转换
 * 
 * 
 */
public class HTMLUtils {
	public static final HashMap<String, String> character = new HashMap<String, String>();
	static {
		character.put("&quot;", "\"");
		character.put("&apos;", "'");
		// & (ampersand)
		character.put("&amp;", "&");
		// < (less-than)
		character.put("&lt;", "<");
		// > (greater-than)
		character.put("&gt;", ">");
		// non-breaking space
		character.put("&nbsp;", " ");
		// inverted exclamation mark
		character.put("&iexcl;", "\u00a1");
		// cent sign
		character.put("&cent;", "\u00a2");
		// pound sterling sign
		character.put("&pound;", "\u00a3");
		// general currency sign
		character.put("&curren;", "\u00a4");
		// yen sign
		character.put("&yen;", "\u00a5");
		// broken (vertical) bar
		character.put("&brvbar;", "\u00a6");
		// section sign
		character.put("&sect;", "\u00a7");
		// umlaut (dieresis)
		character.put("&uml;", "\u00a8");
		// copyright sign
		character.put("&copy;", "\u00a9");
		// ordinal indicator, feminine
		character.put("&ordf;", "\u00aa");
		// left-pointing double angle quotation mark
		character.put("&laquo;", "\u00ab");
		// not sign
		character.put("&not;", "\u00ac");
		// soft hyphen, &#173;
		character.put("&shy;", new String(Character.toChars(173)));
		// registered sign
		character.put("&reg;", "\u00ae");
		// macron
		character.put("&macr;", "\u00af");
		// degree sign
		character.put("&deg;", "\u00b0");
		// plus-or-minus sign
		character.put("&plusmn;", "\u00b1");
		// superscript two
		character.put("&sup2;", "\u00b2");
		// superscript three
		character.put("&sup3;", "\u00b3");
		// acute accent
		character.put("&acute;", "\u00b4");
		// micro sign
		character.put("&micro;", "\u00b5");
		// pilcrow (paragraph sign)
		character.put("&para;", "\u00b6");
		// middle dot
		character.put("&middot;", "\u00b7");
		// cedilla
		character.put("&cedil;", "\u00b8");
		// superscript one
		character.put("&sup1;", "\u00b9");
		// ordinal indicator, masculine
		character.put("&ordm;", "\u00ba");
		// right-pointing double angle quotation mark
		character.put("&raquo;", "\u00bb");
		// vulgar fraction one quarter
		character.put("&frac14;", "\u00bc");
		// vulgar fraction one half
		character.put("&frac12;", "\u00bd");
		// vulgar fraction three quarters
		character.put("&frac34;", "\u00be");
		// inverted question mark
		character.put("&iquest;", "\u00bf");
		// multiplication sign
		character.put("&times;", "\u00d7");
		// division sign
		character.put("&divide;", "\u00f7");
	}

	/**
	 * 去掉HTML转义符
	 */
	public static String unentityify(String text) {
		// Named entities must be lowercase letters only, so "&Aacute;" is left unchanged. Numeric
		// entities are decimal only, and a hex form such as "&#x41;" also passes through
		// unchanged.
		String reg = "&[a-z]+;|&#([0-9]+);";
		Pattern p = Pattern.compile(reg);
		// text must be non-null, or the matcher call fails.
		Matcher m = p.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String str = m.group();
			String numStr = m.group(1);
			String value = null;
			if (numStr == null) {
				// An unknown named entity is written back as it was, not dropped.
				value = character.get(str);
				value = (value == null) ? str : value;
			} else {
				// "&#65;" gives "A". A number above the code point range makes Character.toChars
				// throw, and too many digits make parseInt throw, so neither is caught here.
				value = new String(Character.toChars(Integer.parseInt(numStr)));
			}
			// quoteReplacement is needed because a decoded "$" or "\" would otherwise be read as a
			// group reference or escape by appendReplacement.
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

}
