/*
 * Serializable data holder for one app promotion: names, image and logo URLs, package, landing
 * link and button text. Each SerializedName annotation maps a field to a JSON key of the same name
 * for Gson. Serializable lets the object travel as an Intent extra, which is how CustomAdActivity
 * receives it. The empty constructor leaves all fields null, to be filled by setters or Gson; the
 * full constructor sets all six fields in one step.
 */
package co.belvodex.common.adlib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 自定义应用推广bean
 */
public class CustomAppPushBean implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible. Changing it makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 5403208217014231126L;
    /**
     * app名称
     */
    @SerializedName("appName")
    private String appName;

    /**
     * app背景图URL
     */
    @SerializedName("appImageUrl")
    private String appImageUrl;

    /**
     * app logoURL
     */
    @SerializedName("appLogoUrl")
    private String appLogoUrl;

    /**
     * app包名
     */
    @SerializedName("packageName")
    private String packageName;

    /**
     * 落地页链接
     */
    @SerializedName("landingUrl")
    private String landingUrl;

    /**
     * 按钮的文字描述信息
     */
    @SerializedName("btnDesc")
    private String btnDesc;

    public CustomAppPushBean(){

    }

    /**
     * Arguments follow field order and are stored as given, nulls included.
     */
    public CustomAppPushBean(String appName, String appImageUrl, String appLogoUrl, String packageName, String landingUrl, String btnDesc) {
        this.appName = appName;
        this.appImageUrl = appImageUrl;
        this.appLogoUrl = appLogoUrl;
        this.packageName = packageName;
        this.landingUrl = landingUrl;
        this.btnDesc = btnDesc;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * CustomAdActivity finishes without showing anything when this value is null or empty.
     */
    public String getAppImageUrl() {
        return appImageUrl;
    }

    public void setAppImageUrl(String appImageUrl) {
        this.appImageUrl = appImageUrl;
    }

    public String getAppLogoUrl() {
        return appLogoUrl;
    }

    public void setAppLogoUrl(String appLogoUrl) {
        this.appLogoUrl = appLogoUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * CustomAdActivity appends "img" or "btn" directly onto this value before opening it.
     */
    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    /**
     * CustomAdActivity uses this value as the text of its call-to-action button.
     */
    public String getBtnDesc() {
        return btnDesc;
    }

    public void setBtnDesc(String btnDesc) {
        this.btnDesc = btnDesc;
    }

}
