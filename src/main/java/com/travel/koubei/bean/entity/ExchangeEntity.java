/*
 * Holds one rate as price, a double, and its other details (symbol, ts, type, utctime, volume) as
 * Strings taken as given.
 */
package com.travel.koubei.bean.entity;

/**
 * The rate of one currency pair (name such as "USD/CNY", price) as the rate feed and ExchangeDAO hold it.
 */
public class ExchangeEntity extends BaseEntity {

    /**
     * id and name are separate Strings; a name such as "USD/CNY" holds both codes, and
     * "USD/CNY".split("/") gives "USD" and "CNY".
     */
    private String id;
    private String name;
    /**
     * price reads 0.0 until set, so a rate never filled in turns any amount multiplied by it into
     * 0: for example, 100 * 0.0 = 0.0.
     */
    private double price;
    private String symbol;
    private String ts;
    private String type;
    private String utctime;
    private String volume;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUtctime() {
        return utctime;
    }

    public void setUtctime(String utctime) {
        this.utctime = utctime;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
