/*
 * Describes one place for chartered cars: its id and name, three tip texts, and two lists of
 * CarCityBean named hot and all. All fields are plain Strings or lists behind getters and setters,
 * null until set. Equality goes by id alone, so two beans with the same id match whatever their
 * names, tips or lists.
 */
package com.travel.koubei.bean;

import java.util.List;

public class CharterNearCityBean {
    private String id;
    private String name;
    /**
     * id : 36041
     * name : 上海
     * intownTip :
     * outtownTip :
     * nearTip : 请选择上车地点。如果您在上海范围，我们鼓励您选择“上海”作为上车地点，以便系统为您匹配到更合适的车辆。如果您已经在上海市区范围以外的地点，也请选择“上海”作为用车地点，因为该地点暂未开通包车服务。
     * hot : [{"id":"40247","placeTypeId":"3","isSecondCity":false,"placeShortName":"成都","name":"四川省/成都"}]
     * all : [{"id":"40247","placeTypeId":"3","isSecondCity":false,"placeShortName":"成都","name":"四川省/成都"},{"id":"37591","placeTypeId":"3","isSecondCity":false,"placeShortName":"厦门岛内","name":"福建省/厦门岛内"},{"id":"3616","placeTypeId":"1","isSecondCity":false,"placeShortName":"福州","name":"福建省/福州"}]
     */

    private String intownTip;
    private String outtownTip;
    private String nearTip;
    /**
     * id : 40247
     * placeTypeId : 3
     * isSecondCity : false
     * placeShortName : 成都
     * name : 四川省/成都
     */
    private List<CarCityBean> hot;
    /**
     * id : 40247
     * placeTypeId : 3
     * isSecondCity : false
     * placeShortName : 成都
     * name : 四川省/成都
     */
    private List<CarCityBean> all;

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

    public String getIntownTip() {
        return intownTip;
    }

    public void setIntownTip(String intownTip) {
        this.intownTip = intownTip;
    }

    public String getOuttownTip() {
        return outtownTip;
    }

    public void setOuttownTip(String outtownTip) {
        this.outtownTip = outtownTip;
    }

    public String getNearTip() {
        return nearTip;
    }

    public void setNearTip(String nearTip) {
        this.nearTip = nearTip;
    }

    /**
     * Returns the stored list itself, so callers that change it change this bean; null if never
     * set.
     */
    public List<CarCityBean> getHot() {
        return hot;
    }

    public void setHot(List<CarCityBean> hot) {
        this.hot = hot;
    }

    public List<CarCityBean> getAll() {
        return all;
    }

    public void setAll(List<CarCityBean> all) {
        this.all = all;
    }

    /**
     * Compares id only, so contains or indexOf on a list of these beans finds an entry by id. This
     * bean's id must be set before comparing, since id.equals is called on it directly; a null id
     * on the other bean just gives false, and any object that is not a CharterNearCityBean gives
     * false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CharterNearCityBean) {
            CharterNearCityBean bean = (CharterNearCityBean) o;
            return id.equals((bean.id));
        }
        return false;
    }
}
