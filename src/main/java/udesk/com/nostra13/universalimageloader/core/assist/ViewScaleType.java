package udesk.com.nostra13.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 * @see ImageView
 */
public enum ViewScaleType {
	/**
	 * Bitmap will be scaled to fit the width or height of View. It is the same behavior as Fit Center mode of
	 * ImageView.
	 */
	FIT_INSIDE,
	/**
	 * Bitmap will be scaled and cropped for fill whole View. It is the same behavior as Center Crop mode of
	 * ImageView.
	 */
	CROP;

	/** Defines appropriate value for incoming {@code ImageView} */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// FIT_XY counts as FIT_INSIDE even though it stretches. MATRIX, CENTER and any unlisted
		// scale type map to CROP. A null view throws.
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		case MATRIX:
		case CENTER:
		case CENTER_CROP:
		default:
			return CROP;
		}
	}
}
