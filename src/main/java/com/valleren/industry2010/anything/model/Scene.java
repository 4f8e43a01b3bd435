/*
 * Carries one app's display configuration: its id, logo and introduction, the titles for the
 * scene, square, found, circle and personal sections, and two int flags for showing age and sex.
 * An instance is built in one of three ways: the all-fields constructor, the empty constructor
 * followed by setters, or the JSONObject constructor, which reads each field from the key of the
 * same name. It is Serializable so an instance can be written out whole, and toString prints all
 * ten fields.
 */
package com.valleren.industry2010.anything.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * APP场景
 *
 */
public class Scene implements Serializable {


    /**
     * Fixed serialization id; changing it makes Scene data serialized earlier unreadable by this
     * class.
     */
    private static final long serialVersionUID = -3462620723135803059L;
    /**
     * 应用id
     */
    private String appID;
    /**
     * 应用logo
     */
    private String logo;
    /**
     * 应用介绍
     */
    private String introduction;
    /**
     * 场景名称
     */
    private String sceneName;
    /**
     * 般配广场
     */
    private String squareName;
    /**
     * 是否显示年龄
     */
    private int isShowAge;
    /**
     * 是否显示性别
     */
    private int isShowSex;
    /**
     * 发现成为帖子名称
     */
    private String foundName;

    /**
     * Parameter order differs from field order: foundName comes before circleName and
     * personalName, and the two int flags come last, so callers must follow this list rather than
     * the field list.
     */
    public Scene(String appID, String logo, String introduction, String sceneName, String squareName, String foundName, String circleName, String personalName, int isShowAge, int isShowSex) {
        this.appID = appID;
        this.logo = logo;
        this.introduction = introduction;
        this.sceneName = sceneName;
        this.squareName = squareName;
        this.foundName = foundName;
        this.circleName = circleName;
        this.personalName = personalName;
        this.isShowAge = isShowAge;
        this.isShowSex = isShowSex;
    }
    /**
     * Leaves every String field null and both flags 0 until the setters are called.
     */
    public Scene(){}
    /**
     * 圈子名称
     */
    private String circleName;
    /**
     * 个人名称
     */
    private String personalName;

    /**
     * optString returns an empty string for an absent key, so a Scene parsed here has no null text
     * fields, unlike one made with the empty constructor.
     */
    public Scene(JSONObject object) {
        this.appID = object.optString("appID");
        this.logo = object.optString("logo");
        this.sceneName = object.optString("sceneName");
        this.introduction = object.optString("introduction");
        this.squareName = object.optString("squareName");
        this.foundName = object.optString("foundName");
        this.circleName = object.optString("circleName");
        this.personalName = object.optString("personalName");
        // optInt gives 0 when the key is absent or not numeric, so a missing flag reads the same
        // as an explicit 0.
        this.isShowAge=object.optInt("isShowAge");
        this.isShowSex=object.optInt("isShowSex");
    }


    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getIsShowAge() {
        return isShowAge;
    }

    public void setIsShowAge(int isShowAge) {
        this.isShowAge = isShowAge;
    }

    public int getIsShowSex() {
        return isShowSex;
    }

    public void setIsShowSex(int isShowSex) {
        this.isShowSex = isShowSex;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSquareName() {
        return squareName;
    }

    public void setSquareName(String squareName) {
        this.squareName = squareName;
    }


    public String getFoundName() {
        return foundName;
    }

    public void setFoundName(String foundName) {
        this.foundName = foundName;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getPersonalName() {
        return personalName;
    }

    public void setPersonalName(String personalName) {
        this.personalName = personalName;
    }

    @Override
    public String toString() {
        return "Scene [appID=" + appID + ", logo=" + logo + ", introduction=" + introduction + ", sceneName=" + sceneName
                + ", squareName=" + squareName + ", foundName=" + foundName + ", circleName=" + circleName + ", personalName="
                + personalName + ", isShowAge=" + isShowAge + ", isShowSex=" + isShowSex + "]";
    }

}
