/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.travel.koubei.adapter;

public class CustomInfoWindowAdapter {

}
