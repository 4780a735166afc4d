/*
 * Shows two order lists in one tab, charter orders and "pickup" product orders, and switches
 * between them when one of two layouts is clicked. The chosen child goes into R.id.container
 * through the child fragment manager, and the other child is hidden rather than removed, so each
 * keeps its loaded list. Each child reports its order count through an OnCountRetrieveListener,
 * which rewrites the matching label with the count in parentheses. The field current holds the
 * selected index, 0 for charter and 1 for normal, and it decides which child is shown and which
 * child receives onResult.
 */
package com.travel.koubei.activity.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.AbstractFragment;

public class AllTransferFragment extends AbstractFragment implements
        OnResultListener {

    private Context mContext;
    private View charterLayout;
    private View normalLayout;
    private TextView charterText;
    private TextView normalText;
    /**
     * Tags indexed by current, but only the first fragment added is given a tag.
     */
    private String[] tab = { "charter", "normal" };
    /**
     * Set by the click handlers and read by onResult to pick the child to forward to.
     */
    private int current = 0;
    /**
     * Child shown now; it stays null until the first switch, which takes the add-with-tag path.
     */
    private Fragment mFragmentContent;
    private FragmentManager mFragmentManager;
    private TransferFragment charterFragment;// 包车
    private OrderProductFragment normalFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the count callbacks can build label text from string resources.
        mContext = getActivity();
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transfer_list, container,
                false);
    }

    @Override
    public void initView(View rootView) {
        charterLayout = rootView.findViewById(R.id.charterLayout);
        normalLayout = rootView.findViewById(R.id.normalLayout);
        charterText = (TextView) rootView.findViewById(R.id.charter);
        normalText = (TextView) rootView.findViewById(R.id.normal);
        // Each view build resets the selection to charter, so a rebuilt view always starts on the
        // first list.
        current = 0;
        charterLayout.setSelected(true);
        normalLayout.setSelected(false);

        // Children are created once per fragment instance and reused if the view is rebuilt. The
        // listeners read charterText and normalText through this fragment's fields, so they update
        // the newest labels.
        if (null == charterFragment) {
            charterFragment = TransferFragment.newInstance();
            charterFragment.onCountRetrieveListener = new OnCountRetrieveListener() {
                @Override
                public void onCountRetrieve(int count) {
                    // For example, a count of 3 sets the label to the charter string followed by
                    // "(3)".
                    charterText.setText(mContext.getString(R.string.charter) + "("
                            + count + ")");
                }
            };
            // The normal list is the product order list for module "pickup".
            normalFragment = (OrderProductFragment) OrderProductFragment
                    .newInstance("pickup");
            normalFragment.onCountRetrieveListener = new OnCountRetrieveListener() {
                @Override
                public void onCountRetrieve(int count) {
                    normalText.setText(mContext.getString(R.string.tips_normal)
                            + "(" + count + ")");
                }
            };
        }
        switchFragmentContent(charterFragment, current);

        charterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click on the tab already selected does nothing, so no transaction is built.
                if (current != 0) {
                    current = 0;
                    charterLayout.setSelected(true);
                    normalLayout.setSelected(false);
                    switchFragmentContent(charterFragment, current);
                }
            }
        });

        normalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (current != 1) {
                    current = 1;
                    charterLayout.setSelected(false);
                    normalLayout.setSelected(true);

                    switchFragmentContent(normalFragment, current);
                }
            }
        });

    }

    /**
     * The parameter current hides the field of the same name and is used only to pick the tag.
     */
    private void switchFragmentContent(Fragment to, int current) {
        if (null == mFragmentManager) {
            // Uses the child manager because the children are added to this fragment's layout
            // container.
            mFragmentManager = getChildFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (null != mFragmentContent) {
            // Example: charter is added first. Clicking normal hides charter and adds normal.
            // Clicking charter again hides normal and shows charter. Passing the fragment already
            // shown changes nothing.
            if (mFragmentContent != to) {
                if (!to.isAdded()) {
                    transaction.hide(mFragmentContent).add(R.id.container, to);
                } else {
                    transaction.hide(mFragmentContent).show(to);
                }
            }
        } else {
            // Only this first add passes a tag; later adds go in untagged.
            transaction.add(R.id.container, to, tab[current]);
        }
        // This does not throw if called after state is saved, but then the change can be lost when
        // state is restored.
        transaction.commitAllowingStateLoss();
        mFragmentContent = to;
    }

    @Override
    public void onResult() {
        // Forwards the event only to the list that is selected now.
        if (current == 0) {
            charterFragment.onResult();
        } else {
            normalFragment.onResult();
        }
    }

}
