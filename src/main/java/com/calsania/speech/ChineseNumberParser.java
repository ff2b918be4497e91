/*
 * Converts Chinese numerals by splitting the text at 亿 and then 万 into at most three sections.
 * Each section is rendered as exactly four digits for the 千, 百, 十 and unit places, and the
 * sections are joined highest first. Absent sections become 0000, so 三万五千 gives 0000, 0003 and
 * 5000, which parses to 35000. parseNumber wraps this to also accept Arabic digits or a decimal
 * part introduced by 点.
 */
package com.calsania.speech;

/**
 * ChineseNumberParser converts a Chinese number string,
 * such as："一千二百二十三"
 * to an int number.
 */

public class ChineseNumberParser {
    private static final String[] SMALL_UNITS = new String[]{"千", "百", "十", ""};
    private static final String[] LARGE_UNITS = new String[]{"万", "亿"};
    private static final char[] DIGITS = new char[]{'一', '二', '三', '四', '五', '六', '七', '八', '九'};

    private static char ZERO_CHAR = '零';

    public static int parseChineseNumber(String chineseNumber) {
        if(chineseNumber != null) {
            String[] sections = new String[1+LARGE_UNITS.length];
            sections[0] = chineseNumber;
            String result = "";
            String str = chineseNumber;
            // 亿 is split off before 万. Once a unit is found, sections[0] is cleared so the whole
            // string is not reread as the part below 万. A unit with nothing after it, as in 三万,
            // breaks out and leaves the lower slot null, which becomes 0000.
            for (int i = LARGE_UNITS.length - 1; i >= 0; i--) {
                if (str.indexOf(LARGE_UNITS[i]) != -1) {
                    String[] temp = str.split(LARGE_UNITS[i]);
                    if (sections[0] != null) {
                        sections[0] = null;
                    }
                    if (temp[0] != null) {
                        sections[i+1] = temp[0];
                    }
                    if (temp.length > 1) {
                        str = temp[1];
                        // The rest is the part below 万 until a 万 group is split off from it.
                        sections[0] = temp[1];
                    } else {
                        break;
                    }
                }
            }

            for (int i = sections.length-1; i >= 0; i--) {
                if (sections[i] != null) {
                    result += convertSection(sections[i]);
                } else {
                    result += "0000";
                }
            }
            // The joined string can exceed int. 三十亿 yields 003000000000, i.e. 3000000000, above
            // Integer.MAX_VALUE, so parseInt throws NumberFormatException.
            return Integer.parseInt(result);
        }
        return 0;
    }

    /**
     * Maps 一 to 九 to 1 to 9 and 两 to 2. Any other character, including 零, unit characters and
     * Arabic digits, gives 0, which the section converter relies on when a section ends in a unit.
     */
    public static int digitValue(char digit) {
        int retValue = 0;
        if (DIGITS[0] == digit) {
            retValue = 1;
        } else if (DIGITS[1] == digit || '两' == digit) {
            retValue = 2;
        } else if (DIGITS[2] == digit) {
            retValue = 3;
        } else if (DIGITS[3] == digit) {
            retValue = 4;
        } else if (DIGITS[4] == digit) {
            retValue = 5;
        } else if (DIGITS[5] == digit) {
            retValue = 6;
        } else if (DIGITS[6] == digit) {
            retValue = 7;
        } else if (DIGITS[7] == digit) {
            retValue = 8;
        } else if (DIGITS[8] == digit) {
            retValue = 9;
        }
        return retValue;
    }

    private static String convertSection(String number) {
        String ret = "";
        if ("".equals(number)) {
            ret = "";
        } else {
            int[] sections = new int[SMALL_UNITS.length];
            if (number != null) {
                for (int i = 0; i < SMALL_UNITS.length; i++) {
                    int idx =  number.indexOf(SMALL_UNITS[i]);
                    // Only a unit with a character before it picks up a digit. The empty unit is
                    // found at index 0 and skipped, and the ones place comes from the last
                    // character below, so 二百 ends in 百, gets 0 there, and yields 0200.
                    if (idx > 0) {
                        sections[i] = digitValue(number.charAt(idx-1));
                    }
                }
                sections[sections.length-1] = digitValue(number.charAt(number.length()-1));
                /* 改正十 的读法 */
                if ((number.length() == 2 || (number.length() == 1)) && number.charAt(0) == '十') {
                    sections[sections.length - 2] = 1;
                }
            }

            for (int i = 0; i < sections.length; i++) {
                ret += sections[i];
            }
        }

        return ret;
    }

    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            // Accepts ASCII digits and dots only. An empty string passes, and 1.2.3 passes here
            // but then fails parseDouble, giving -1.
            if (!(str.charAt(i) >= '0' && str.charAt(i) <= '9'  || str.charAt(i) == '.')) {
                return false;
            }
        }
        return true;
    }

    public static double parseNumber(String numberStr) {
        double result = -1;
        // Only the first 点 becomes '.'. With Chinese digits the part before it goes to the
        // integer parser and each digit after it is one decimal place.
        numberStr = numberStr.replaceFirst("点", ".");
        if (!isNumeric(numberStr)) {
            int dot = numberStr.indexOf('.');
            String fraction = "";
            // Trace for 三点五: after the replace it is 三.五, dot is 1, the fraction becomes 5 and the
            // integer part parses to 3, giving 3.5. This branch is outside the try, so a
            // NumberFormatException from the integer part propagates.
            for (int i = dot + 1; dot >= 0 && i < numberStr.length(); i++) {
                fraction += digitValue(numberStr.charAt(i));
            }
            result = Double.parseDouble(parseChineseNumber(dot < 0 ? numberStr : numberStr.substring(0, dot)) + "." + fraction);
        } else {
            try {
                result = Double.parseDouble(numberStr);
            } catch(Exception e) {
                result = -1;
                e.printStackTrace();
            }
        }
        return result;
    }
}
