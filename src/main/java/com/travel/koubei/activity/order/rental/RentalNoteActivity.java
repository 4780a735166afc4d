/*
 * Renders the rental notes passed as the serializable extra "note" as a numbered list of sections:
 * preparation, pick-up, in-car use, drop-off and a closing text, each added only when its data is
 * present. Every section opens with addFirst and its number, then nests entries through addSecond,
 * addThird and addFourth, with addBlank between groups. Free text from the bean is cut apart at
 * Chinese punctuation or at known headings, and each piece is closed with 。.
 */
package com.travel.koubei.activity.order.rental;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.rental.DescBean;
import com.travel.koubei.bean.rental.appendix.RentalNoteBean;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

/**
 * 租车须知
 */
public class RentalNoteActivity extends BaseNoteActivity {

	private RentalNoteBean rentalNote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityName = "租车详情--租车须知";
		rentalNote = (RentalNoteBean) getIntent().getExtras().getSerializable("note");
		if (rentalNote == null)
			return;

		// 各段依次编号
		int count = 0;
		if (rentalNote.getReady() != null)
			addReady(count++, rentalNote.getReady());
		if (rentalNote.getPickup() != null)
			addPickUp(count++, rentalNote.getPickup());
		if (rentalNote.getUseCar() != null)
			addUseCar(count++, rentalNote.getUseCar());
		if (!StringUtils.isEmpty(rentalNote.getDropoff()))
			addDropOff(count++, rentalNote.getDropoff());
		if (!StringUtils.isEmpty(rentalNote.getEnd()))
			addEnd(count++, rentalNote.getEnd());
	}

	private void addEnd(int count, String end) {
		addFirst(count, end, 20);
	}

	/**
	 * Splits the drop-off text at the four headings from rental_tips_cn, which must all occur in
	 * array order because each slice ends where the next heading starts; every slice is shown
	 * under the matching rental_tips title.
	 */
	private void addDropOff(int count, String dropOff) {
		addFirst(count, getString(R.string.rental_bac_tips), 15);
		String[] titlesCn = getResources().getStringArray(R.array.rental_tips_cn);
		String[] titles = getResources().getStringArray(R.array.rental_tips);
		int[] indexs = new int[4];
		for (int i = 0; i < 4; i++) {
			indexs[i] = dropOff.indexOf(titlesCn[i]);
		}

		for (int i = 0; i < 4; i++) {
			String title = titlesCn[i];
			addSecond(titles[i], 10);
			String content;
			if (i != 3)
				content = dropOff.substring(indexs[i] + title.length(), indexs[i + 1]);
			else
				content = dropOff.substring(indexs[i] + title.length());

			// Trims the slice to its first through last CJK ideograph and ends it with 。; e.g.
			// "：请还车。 " gives start 1 and end 4, so "请还车。". A slice with no ideograph becomes just
			// "。".
			int start = 0;
			for (int c = 0; c < content.length(); c++) {
				if (content.substring(c, c + 1).matches("[\\u4e00-\\u9fa5]{1}")) {// 判断是否是中文
					start = c;
					break;
				}
			}

			int end = 0;
			for (int c = content.length(); c > 0; c--) {
				if (content.substring(c - 1, c).matches("[\\u4e00-\\u9fa5]{1}")) {// 判断是否是中文
					end = c;
					break;
				}
			}
			content = content.substring(start, end) + "。";

			addThird(content, 10);
		}
		addBlank(5);
	}

	private void addUseCar(int count, RentalNoteBean.UseCarBean useCar) {
		addFirst(count, getString(R.string.rental_tips3), 15);

		LayoutInflater inflater = LayoutInflater.from(this);

		if (useCar.getDirectionTravel() != null) {
			String addStr = useCar.getDirectionTravel().getName();
			// The character 靠 and the one after it form the badge text, and the part after the
			// first comma follows the rental_tips4 label; with no comma, indexOf gives -1 and the
			// whole name is used. E.g. "A靠B,CD" shows "靠B" in the badge.
			if (addStr != null && addStr.indexOf("靠") >= 0) {
				View view = inflater.inflate(R.layout.rectangle_drive_direction, null);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (195 * density),
						(int) (38 * density));
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				lp.bottomMargin = (int) (10 * density);
				view.setLayoutParams(lp);

				int index = addStr.indexOf("靠");
				String align = addStr.substring(index, index + 2);
				index = addStr.indexOf(",");
				((TextView) view.findViewById(R.id.tvDirection)).setText(align + getString(R.string.rental_tips4)
						+ "  " + addStr.substring(index + 1));
				((TextView) view.findViewById(R.id.tvAlign)).setText(align);
				llContainer.addView(view);
			}
		}

		if (useCar.getOil() != null) {
			String addStr = useCar.getOil().getName();
			if (addStr != null) {
				View view = inflater.inflate(R.layout.rectangle_drive_direction, null);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (195 * density),
						(int) (38 * density));
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				lp.bottomMargin = (int) (10 * density);
				view.setLayoutParams(lp);

				// Everything from the first digit on is the price; the text before it, with its
				// first comma widened to two spaces, is cut after the rental_tips2 label. E.g.
				// with label "L", "LA,B 30" gives price "30" and detail "A  B". Without any digit,
				// no badge is added.
				int index = -1;
				for (int i = 0; i < addStr.length(); i++) {
					if (addStr.substring(i, i + 1).matches("[0-9]{1}")) {// 判断是否是数字
						index = i;
						break;
					}
				}

				if (index >= 0) {
					String price = addStr.substring(index).trim();
					String local = getString(R.string.rental_tips2);
					String includeTax = addStr.substring(0, index).trim().replaceFirst(",", "  ");
					index = includeTax.indexOf(local) + local.length();
					((TextView) view.findViewById(R.id.tvDirection)).setText(includeTax.substring(index));
					((TextView) view.findViewById(R.id.tvAlign)).setText(price);
					((TextView) view.findViewById(R.id.tvTitle)).setText(local);
					llContainer.addView(view);
				}

			}
		}

		String addStr = useCar.getNotice();
		if (addStr != null) {
			addThird(getString(R.string.rental_tips), 10);

			// Splitting on either ； or 。 drops trailing empty pieces, so "a；b。" yields two notes,
			// each closed again with 。.
			String[] notes = addStr.split("[；。]{1}");

			for (String note : notes) {
				addFourth(note.trim() + "。", 7);
			}

			addBlank(3);
		}
		addBlank(5);
	}

	private void addPickUp(int count, RentalNoteBean.PickUpBean pickup) {
		addFirst(count, getString(R.string.rental_pick_up), 15);

		DescBean arrive = pickup.getArrived();
		if (arrive != null) {
			addSecond(getString(R.string.rental_bac_tips2), 10);
			addThird(arrive.getName(), 10);
		}

		RentalNoteBean.PickUpBean.ProcessBean process = pickup.getProcess();
		if (process != null) {
			addSecond(getString(R.string.rental_bac_), 10);

			List<DescBean> counter = process.getCounter();
			if (counter != null && counter.size() > 0) {
				for (int i = 0; i < counter.size(); i++) {
					DescBean descBean = counter.get(i);
					if (descBean != null) {
						// i + 1 is evaluated as an integer before the string concatenation, so
						// items read "1 name", "2 name"; null entries are skipped but still use up
						// their number.
						addThird(i + 1 + " " + descBean.getName(), 7);
					}
				}

				addBlank(3);
			}

			DescBean attention = process.getAttention();
			if (attention != null) {
				addThird(attention.getName(), 10);

				String desc = attention.getDesc();
				// Only the text before the first 。 is shown, split on ；; e.g. "a；b。c" yields "a。"
				// and "b。".
				int stop = desc.indexOf("。");
				String[] attentions = (stop >= 0 ? desc.substring(0, stop) : desc).split("；");

				for (String str : attentions) {
					addFourth(str.trim() + "。", 7);
				}

				addBlank(3);
			}

		}

		addBlank(5);
	}

	/**
	 * Each non-empty string field becomes its own second-level entry, and licenses get a heading
	 * with one line per non-null entry, followed by spacing.
	 */
	private void addReady(int count, RentalNoteBean.ReadyBean ready) {
		addFirst(count, getString(R.string.rental_prepare_), 15);

		String addStr = ready.getOriginal();
		if (!StringUtils.isEmpty(addStr)) {
			addSecond(addStr, 10);
		}

		List<DescBean> licenses = ready.getValidLicense();
		if (licenses != null && licenses.size() > 0) {
			addSecond(getString(R.string.rental_prepare_2), 10);
			for (int i = 0; i < licenses.size(); i++) {
				DescBean descBean = licenses.get(i);
				if (descBean != null) {
					addThird(descBean.getName(), 7);
				}
			}

			addBlank(3);
		}

		addStr = ready.getMain();
		if (!StringUtils.isEmpty(addStr)) {
			addSecond(addStr, 10);
		}

		addStr = ready.getCredit();
		if (!StringUtils.isEmpty(addStr)) {
			addSecond(addStr, 10);
		}

		addStr = ready.getCarSingle();
		if (!StringUtils.isEmpty(addStr)) {
			addSecond(addStr, 10);
		}

		addBlank(5);
	}
}
