/*
 * Builds a two-line display label from a name, a position text and a priority number, choosing
 * Japanese or English wording by the default locale.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import java.util.Locale;

/**
 * Holds no state. Its method reads the default locale on every call, so labels follow a locale
 * change.
 */
public class rankLabelSet {

    /**
     * rankの優先度に応じてラベルを作成するための処理
     *
     * @param name_of_circle 企業もしくはサークル名
     * @param prioritization 優先度の番号を予めintで置いておく
     * @param btn_position   数値にて、どの位置に置いていたかという番号
     * @return 優先順位を加味したラベルを返す
     */
    public static String rank_label(String name_of_circle, Integer prioritization, String btn_position) {

        //現段階の言語設定を見るための処理
        Locale current = Locale.getDefault();

        //優先度に応じてラベルの表記を変える
        String label = "";
        // Priority 1 is high, 2 is middle and 3 is low. Any other value returns the empty string,
        // and a null Integer throws NullPointerException when unboxed for the switch. Example:
        // ("A", 2, "5") in an English locale gives "A - 5", a newline, then "Prioritization :
        // middle".
        switch (prioritization) {
            case 1:
                // Only the exact ja_JP locale gives the Japanese wording.
                if (current.equals(Locale.JAPAN)) {
                    label = name_of_circle + " - " + btn_position + "\n" + "優先度 : 高";
                } else {
                    label = name_of_circle + " - " + btn_position + "\n" + "Prioritization : high";
                }
                break;
            case 2:
                if (current.equals(Locale.JAPAN)) {
                    label = name_of_circle + " - " + btn_position + "\n" + "優先度 : 中";
                } else {
                    label = name_of_circle + " - " + btn_position + "\n" + "Prioritization : middle";
                }
                break;
            case 3:
                if (current.equals(Locale.JAPAN)) {
                    label = name_of_circle + " - " + btn_position + "\n" + "優先度 : 低";
                } else {
                    label = name_of_circle + " - " + btn_position + "\n" + "Prioritization : low";
                }
                break;
        }

        return label;
    }
}
