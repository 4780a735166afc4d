/*
 * Describes one entry tagged with a module string: a business kind, a country or city, a location
 * choice or a hot search. It also carries ids, names and Chinese names, parent names, a time
 * string and string coordinates. setModule() stores the string and maps it to one of the MODULE_
 * int constants held in type, which getModuleType() returns. setModuleType() can also set type
 * directly, and whichever of the two runs last wins.
 */
package com.travel.koubei.service.entity;

public class ContientEntity extends BaseEntity {
    public static final int MODULE_HOTEL = 1;
    public static final int MODULE_RESTAURANT = 2;
    public static final int MODULE_ATTRACTION = 3;
    public static final int MODULE_SHOPPING = 4;
    public static final int MODULE_ACTIVITY = 5;
    public static final int MODULE_RENTAL = 6;
    //城市和国家的模块
    public static final int MODULE_COUNTRY = 7;
    public static final int MODULE_CITY = 8;
    public static final int MODULE_CURRENT_LOCATION = 9;//现在位置
    public static final int MODULE_SET_LOCATION = 10;//手动设置位置
    /**
     * No module string in setModule maps to 11, so this type is reached only by calling
     * setModuleType directly.
     */
    public static final int MODULE_HOT_SEARCH = 11;//热门搜索
    public static final int MODULE_HOT_SEARCH_CITY = 12;//热门搜索城市

    /**
     * recordId and countryId start at 0 and every string field starts at "", so getters return
     * null only if a setter was given null.
     */
    private int recordId = 0;
    private int countryId = 0;
    private String module = "";
    private String name = "";
    private String name_cn = "";
    private String parent = "";
    private String parent_cn = "";
    private String cTime = "";
    /**
     * Coordinates are kept as strings, "" when unset, and nothing here parses them.
     */
    private String lat = "";
    private String lng = "";
    /**
     * Defaults to MODULE_HOTEL, so an entry whose module never matched reads as type 1.
     */
    private int type = ContientEntity.MODULE_HOTEL;//由module决定的模块类型

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;

        // Matching is exact and case-sensitive, and a string with no match leaves type as it was.
        // Example: setModule("city") sets type to 8, then setModule("City") stores "City" but type
        // stays 8. A null module throws, because equals is called on it.
        if( module.equals("hotel")) {
            this.setModuleType( ContientEntity.MODULE_HOTEL );
        }
        if( module.equals("restaurant")) {
            this.setModuleType( ContientEntity.MODULE_RESTAURANT );
        }
        if( module.equals("attraction")) {
            this.setModuleType( ContientEntity.MODULE_ATTRACTION );
        }
        if( module.equals("shopping")) {
            this.setModuleType( ContientEntity.MODULE_SHOPPING );
        }
        if( module.equals("activity")) {
            this.setModuleType( ContientEntity.MODULE_ACTIVITY );
        }
        if( module.equals("rental")) {
            this.setModuleType( ContientEntity.MODULE_RENTAL );
        }
        if( module.equals("country")) {
            this.setModuleType( ContientEntity.MODULE_COUNTRY );
        }
        if( module.equals("city")) {
            this.setModuleType( ContientEntity.MODULE_CITY );
        }
        if( module.equals("currentLocation")) {
            this.setModuleType( ContientEntity.MODULE_CURRENT_LOCATION );
        }
        if( module.equals("setLocation")) {
            this.setModuleType( ContientEntity.MODULE_SET_LOCATION );
        }
        if( module.equals("hotcitysearch")) {
            this.setModuleType( ContientEntity.MODULE_HOT_SEARCH_CITY );
        }
    }

    public int getModuleType() {
        return type;
    }

    public void setModuleType(int type) {
        this.type = type;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCn() {
        return name_cn;
    }

    public void setNameCn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getParentCn() {
        return parent_cn;
    }

    public void setParentCn(String parent_cn) {
        this.parent_cn = parent_cn;
    }

    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }



}
