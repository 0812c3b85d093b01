/*
 * Declares an empty public class with no fields or methods.
 */
package edu.pribeto.comi_list_free.circlechecker.database;

public class ContentsBackUp {
}
