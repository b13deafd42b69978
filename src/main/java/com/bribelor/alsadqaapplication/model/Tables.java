/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.bribelor.alsadqaapplication.model;

public class Tables {

}
