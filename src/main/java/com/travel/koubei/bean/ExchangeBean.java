/*
 * Mirrors a four-level nesting: ExchangeBean holds a ListEntity, which holds ResourcesEntity
 * items, each wrapping one ResourceEntity whose FieldsEntity carries the rate. Reading one rate
 * walks getList().getResources().get(i).getResource().getFields(), and any level may be null when
 * unset. Every nested class implements Serializable, so the whole tree can be written out.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the exchange rate list, in the nested list/resources/resource/fields form the rate feed uses.
 */
public class ExchangeBean extends BaseEntity {

    private ListEntity list;

    public ListEntity getList() {
        return list;
    }

    public void setList(ListEntity list) {
        this.list = list;
    }

    public static class ListEntity implements Serializable {

        /**
         * A list of wrappers; each element adds one more level before the fields are reached.
         */
        private List<ResourcesEntity> resources;

        public List<ResourcesEntity> getResources() {
            return resources;
        }

        public void setResources(List<ResourcesEntity> resources) {
            this.resources = resources;
        }

        public static class ResourcesEntity implements Serializable {

            /**
             * One resource per wrapper, kept as its own class so the nesting matches the feed.
             */
            private ResourceEntity resource;

            public ResourceEntity getResource() {
                return resource;
            }

            public void setResource(ResourceEntity resource) {
                this.resource = resource;
            }

            public static class ResourceEntity implements Serializable {

                /**
                 * The only field of a resource; it is null until set, which callers must check
                 * before reading a price.
                 */
                private FieldsEntity fields;

                public FieldsEntity getFields() {
                    return fields;
                }

                public void setFields(FieldsEntity fields) {
                    this.fields = fields;
                }

                /**
                 * All values, including price, volume and the times, are strings; a caller turns
                 * price into a number itself, for example by parsing "6.5" to 6.5.
                 */
                public static class FieldsEntity implements Serializable {

                    private String name;
                    private String price;
                    private String symbol;
                    /**
                     * ts and utctime are two separate time strings; neither is derived from the
                     * other here.
                     */
                    private String ts;
                    private String type;
                    private String utctime;
                    /**
                     * volume is text like price; no range or format is checked.
                     */
                    private String volume;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public void setPrice(String price) {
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
            }
        }
    }
}
