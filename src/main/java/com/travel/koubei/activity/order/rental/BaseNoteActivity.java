/*
 * Base screen for read-only rental notes. onCreate loads a layout with a close button and stores
 * the screen density. Subclasses then append rows to llContainer in call order through addFirst
 * (heading), addSecond (bullet), addFourth (asterisk note), addThird (plain text) and addBlank
 * (spacer). Every margin or height passed in is in dp and is turned into pixels by multiplying by
 * density and truncating, so the helpers work only after super.onCreate has run.
 */
package com.travel.koubei.activity.order.rental;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.utils.ScreenUtils;

public class BaseNoteActivity extends BaseActivity {

    protected LinearLayout llContainer;

    /**
     * Circled numerals for headings; only counts 0 to 4 get one.
     */
    private final String[] bigNums = new String[]{"①", "②", "③", "④", "⑤"};
    private final String dot = "•";
    /**
     * Left indents in dp; the third level sits deeper than the second.
     */
    private final int SECOND_MARGIN = 36;
    private final int THIRD_MARGIN = 44;
    /**
     * Text sizes passed to setTextSize, which reads a bare number as sp.
     */
    private final int FIRST_SIZE = 18;
    private final int SECOND_SIZE = 14;
    private final int THIRD_SIZE = 12;


    /**
     * Set in onCreate; before that it is 0, which would make every converted size zero.
     */
    protected float density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_note);
        llContainer = (LinearLayout) findView(R.id.llContainer);
        findView(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        density = ScreenUtils.getScreenDensity(this);
    }

    protected void addFirst(int count, String title, int marginBottom) {
        LinearLayout linearLayout;
        LinearLayout.LayoutParams lp;
        linearLayout = new LinearLayout(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Example: marginBottom 10 at density 2.0 gives 20 px; at density 1.5 it gives 15.
        lp.bottomMargin = (int) (marginBottom * density);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvNum;
        LinearLayout.LayoutParams lp2;
        // Any count outside 0..4, such as the -1 some callers pass, leaves the heading without a
        // numeral.
        if (count < bigNums.length && count >= 0) {
            tvNum = new TextView(this);
            tvNum.setText(bigNums[count]);
            lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.rightMargin = (int) (12 * density);
            tvNum.setLayoutParams(lp2);
            tvNum.setTextColor(Color.WHITE);
            tvNum.setTextSize(24);
            linearLayout.addView(tvNum);
        }

        TextView tvMain = new TextView(this);
        tvMain.setText(title);
        tvMain.setTextSize(FIRST_SIZE);
        tvMain.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centers the title vertically against the taller 24 sp numeral.
        lp3.gravity = Gravity.CENTER_VERTICAL;
        tvMain.setLayoutParams(lp3);
        linearLayout.addView(tvMain);
        llContainer.addView(linearLayout);
    }

    protected void addSecond(String str, int marginBottom) {
        // Bullet row: a dot plus a space, then the text, both at size 14 and indented 36 dp.
        addLinearLayout(dot + " ", str, SECOND_SIZE, SECOND_SIZE, SECOND_MARGIN, marginBottom);
    }

    protected void addThird(String str, int marginBottom) {
        addTextView(str, THIRD_SIZE, THIRD_MARGIN, marginBottom);
    }

    /**
     * A single full-width line, indented and spaced from the next row.
     */
    private void addTextView(String string, int size, int marginLeft, int marginBottom) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(size);
        textView.setText(string);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (marginLeft * density);
        lp.bottomMargin = (int) (marginBottom * density);
        textView.setLayoutParams(lp);
        llContainer.addView(textView);
    }

    protected void addBlank(int height) {
        View view = new View(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * density));
        view.setLayoutParams(lp);
        llContainer.addView(view);
    }

    protected void addFourth(String str, int marginBottom) {
        // Same row shape as addSecond, but with an asterisk, size 12 and the deeper 44 dp indent.
        addLinearLayout("* ", str, THIRD_SIZE, THIRD_SIZE, THIRD_MARGIN, marginBottom);
    }


    /**
     * Builds a horizontal row of a marker TextView followed by a text TextView; the margins go on
     * the row, so marker and text move together.
     */
    private void addLinearLayout(String first, String second, int firstSize, int secondSize, int marginLeft, int marginBottom) {
        LinearLayout linearLayout;
        LinearLayout.LayoutParams lp;
        linearLayout = new LinearLayout(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) (marginBottom * density);
        lp.leftMargin = (int) (marginLeft * density);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvFirst = new TextView(this);
        tvFirst.setText(first);
        tvFirst.setTextColor(Color.WHITE);
        tvFirst.setTextSize(firstSize);
        linearLayout.addView(tvFirst);
        TextView tvMain = new TextView(this);
        tvMain.setText(second);
        tvMain.setTextSize(secondSize);
        tvMain.setTextColor(Color.WHITE);
        linearLayout.addView(tvMain);
        llContainer.addView(linearLayout);
    }

}
