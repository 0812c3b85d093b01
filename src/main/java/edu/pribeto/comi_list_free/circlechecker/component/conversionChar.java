/*
 * Turns ASCII letters in a string into their full-width forms by adding a fixed code-point offset,
 * and leaves every other character as it is.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

/**
 * 文字種変換のための処理
 */
public class conversionChar {

    /**
     * 半角英字(A-Z, a-z)を全角英字に変換する
     * 数字・かな・全角文字はそのまま返す
     * @param text 変換対象の文字列
     * @return 変換後の文字列
     */
    public static String hankakuToZenkaku(String text){
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                // 0xFEE0 is the gap between ASCII and full-width forms, so 'A' (0x41) becomes
                // 0xFF21.
                c = (char) (c + 0xFEE0);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
