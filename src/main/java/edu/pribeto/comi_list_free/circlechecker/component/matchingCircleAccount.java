/*
 * Declares one static method with an empty body, so calling it has no effect.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

public class matchingCircleAccount {
    public static void matchingCircleAccount() {
    }
}
