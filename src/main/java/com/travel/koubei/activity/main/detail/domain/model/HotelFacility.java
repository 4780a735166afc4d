/*
 * Pairs a drawable resource id, which is 0 when no matching drawable exists, with the display
 * label of one hotel facility.
 */
package com.travel.koubei.activity.main.detail.domain.model;

public class HotelFacility {
    int imageIdentifier;
    String label;

    public HotelFacility(int imageIdentifier, String label) {
        this.imageIdentifier = imageIdentifier;
        this.label = label;
    }

    public int getImageIdentifier() {
        return imageIdentifier;
    }

    public String getLabel() {
        return label;
    }
}
