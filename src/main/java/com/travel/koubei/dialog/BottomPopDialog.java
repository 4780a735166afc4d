/*
 * Holds the BottomPopUpWindow a subclass builds and forwards show and dismiss to it. Those two
 * need dialog to be set first, while isShowing simply returns false when it is null.
 */
package com.travel.koubei.dialog;

import com.travel.koubei.widget.BottomPopUpWindow;

/**
 * 从底部弹出的对话框的基类；子类在构造方法中建好 dialog。
 */
public abstract class BottomPopDialog {
    protected BottomPopUpWindow dialog;

    protected void setPopupWindow(BottomPopUpWindow popupWindow) {
        dialog = popupWindow;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
