/*
 * Converts login channel names to integer codes and back with two switch tables that mirror each
 * other, so a known name survives a round trip: "vk" gives 9 and 9 gives "vk".
 */
package app.log;

import android.text.TextUtils;

public class LoginChannelCodes {
    public static int channelNameToCode(String name) {
        // Null or empty names give 0, the same code as "ge", so converting that result back yields
        // "ge" rather than an empty string.
        if (TextUtils.isEmpty(name))
            return 0;
        // Matching is exact and case-sensitive, so "Google" does not match "google" and falls to
        // the default.
        switch (name) {
            case "inheritCode":
                return 13;
            case "shareCode":
                return 18;
            case "google":
                return 2;
            case "huawei":
                return 17;
            case "mailru":
                return 15;
            case "twitter":
                return 3;
            case "wechat":
                return 12;
            case "yandex":
                return 14;
            case "cr":
                return 25;
            case "fb":
                return 1;
            case "ge":
                return 0;
            case "gp":
                return 5;
            case "pc":
                return 22;
            case "vk":
                return 9;
            case "apj":
                return 24;
            case "line":
                return 4;
            case "apple":
                return 11;
            case "email":
                return 8;
            case "honor":
                return 19;
            case "naver":
                return 10;
            case "phone":
                return 7;
            case "infiplay":
                return 16;
            default:
                // -1 marks any name not in the table and keeps it apart from the valid code 0.
                return -1;
        }
    }

    public static String channelCodeToName(int code) {
        // Codes 6, 20, 21 and 23, and any value outside 0 to 25, have no name here.
        switch (code) {
            case 0:
                return "ge";
            case 1:
                return "fb";
            case 2:
                return "google";
            case 3:
                return "twitter";
            case 4:
                return "line";
            case 5:
                return "gp";
            case 7:
                return "phone";
            case 8:
                return "email";
            case 9:
                return "vk";
            case 10:
                return "naver";
            case 11:
                return "apple";
            case 12:
                return "wechat";
            case 13:
                return "inheritCode";
            case 14:
                return "yandex";
            case 15:
                return "mailru";
            case 16:
                return "infiplay";
            case 17:
                return "huawei";
            case 18:
                return "shareCode";
            case 19:
                return "honor";
            case 22:
                return "pc";
            case 24:
                return "apj";
            case 25:
                return "cr";
            default:
                // Unknown codes give an empty string, never null.
                return "";
        }
    }
}
