/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package com.travel.koubei.bean.product;

public class TestBean {
}
