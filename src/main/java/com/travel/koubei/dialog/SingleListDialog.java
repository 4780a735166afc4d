/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.travel.koubei.dialog;

public class SingleListDialog {
}
