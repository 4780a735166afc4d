/*
 * Loads each mode's preference cards from AllItemsRepositoryImpl and checks the count for every
 * mode, and for single-place modes that each card has a title and values. It then feeds one value
 * per card into PreferParamMapLogicImpl and checks each value lands under the expected request
 * field.
 */
package com.travel.koubei.activity.newtrip.preference.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.travel.koubei.activity.newtrip.preference.model.PreferItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The preference cards of each mode are read from the arrays by name: every card has a title and
 * values, and a single-place mode has as many cards as PreferParamMapLogicImpl maps to request
 * fields.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceCardsTest {

    @Test
    public void everyModeHasItsCards() {
        // The empty mode and "edit" both give the eight whole-trip cards.
        assertEquals(8, cards("").cardBeans.size());
        assertEquals(8, cards("edit").cardBeans.size());
        // Attraction: 4 cards, mapped to order, pref_attraction, distance and play_time.
        assertMapped("attraction", 4, "pref_attraction", "distance", "play_time");
        assertMapped("hotel", 5, "pref_hotel", "style_hotel", "star", "price");
        assertMapped("restaurant", 3, "pref_restaurant", "distance");
    }

    /**
     * The first card always maps to "order", and card i+1 maps to keys[i]. count must therefore be
     * one more than the number of keys, or the loop reads past the values.
     */
    private static void assertMapped(String mode, int count, String... keys) {
        PreferItemBean bean = cards(mode);
        assertEquals(count, bean.cardBeans.size());
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            PreferItemBean.PreferCardBean card = bean.cardBeans.get(i);
            assertFalse(card.subTitle.isEmpty());
            assertFalse(card.cardItems.isEmpty());
            // The last value of each card is taken as a valid pick, so every mapped field has a
            // known expected value.
            values[i] = card.cardItems.get(card.cardItems.size() - 1).value;
        }
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) new PreferParamMapLogicImpl(mode, values).getData();
        assertEquals(values[0], map.get("order"));
        for (int i = 0; i < keys.length; i++) assertEquals(values[i + 1], map.get(keys[i]));
    }

    private static PreferItemBean cards(String mode) {
        return (PreferItemBean) new AllItemsRepositoryImpl(mode).getData();
    }
}
