/*
 * Serializable record of one car quote, held in public string, price, luggage and seat fields. It
 * has no methods.
 */
package com.travel.koubei.bean;

import java.io.Serializable;

public class TransferCarQuoteBean implements Serializable {
	public String carTypeId, payDeadline, carDes, priceMark, image,models;
	public double carPrice;
	public int luggages, seats;
}
