/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.telvivex.androidtv;

public class RankBaseActivity {

}
