/*
 * Holds a bundle of app configuration lists: dictionary entries, app package records, version
 * markers, parameters and banners, each typed by one of the inner classes. Each list getter
 * creates and stores an empty ArrayList when its field is null, so callers can iterate or add
 * without null checks and later calls return that same list. Setters store the reference they are
 * given, including null, and the next getter call then replaces null with a fresh empty list. The
 * inner classes are not static, so their instances need an enclosing AppData.
 */
package com.lorbelix.bike.modelold;

import java.util.ArrayList;

public class AppData {
    private ArrayList<DicItem> dataDics;
    private ArrayList<AppItem> appInfo;
    private ArrayList<VersionItem> vers;
    private ArrayList<ParameterItem> parameters;
    private ArrayList<BannerItem> bannerVer;

    public ArrayList<DicItem> getDataDics() {
        // A null field, for example when dataDics was never set, becomes an empty list that is
        // kept. An add on the returned list therefore persists in this object.
        if (dataDics == null) dataDics = new ArrayList<DicItem>();
        return dataDics;
    }

    /**
     * Assigns the given reference and does not copy the list. Passing null resets the lazy
     * default, so the next getDataDics builds a new empty list.
     */
    public void setDataDics(ArrayList<DicItem> dataDics) {
        this.dataDics = dataDics;
    }

    public ArrayList<AppItem> getAppInfo() {
        if (appInfo == null) appInfo = new ArrayList<AppItem>();
        return appInfo;
    }

    public void setAppInfo(ArrayList<AppItem> appInfo) {
        this.appInfo = appInfo;
    }

    public ArrayList<VersionItem> getVers() {
        if (vers == null) vers = new ArrayList<VersionItem>();
        return vers;
    }

    public void setVers(ArrayList<VersionItem> vers) {
        this.vers = vers;
    }

    public ArrayList<ParameterItem> getParameters() {
        if (parameters == null) parameters = new ArrayList<ParameterItem>();
        return parameters;
    }

    /**
     * This bannerVer is the list of banners; VersionItem has its own bannerVer String, which is a
     * separate field.
     */
    public ArrayList<BannerItem> getBannerVer() {
        if (bannerVer == null) bannerVer = new ArrayList<BannerItem>();
        return bannerVer;
    }

    public void setBannerVer(ArrayList<BannerItem> bannerVer) {
        this.bannerVer = bannerVer;
    }

    public void setParameters(ArrayList<ParameterItem> parameters) {
        this.parameters = parameters;
    }

    /**
     * Banner record with description, create time, addType, HTML URL, title and two picture
     * strings, all with no defaults.
     */
    public class BannerItem {
        private String description;
        private String createTime;
        private String addType;
        private String htmlUrl;
        private String title;
        private String bigPicture;
        private String smallPicicture;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getAddType() {
            return addType;
        }

        public void setAddType(String addType) {
            this.addType = addType;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBigPicture() {
            return bigPicture;
        }

        public void setBigPicture(String bigPicture) {
            this.bigPicture = bigPicture;
        }

        public String getSmallPicicture() {
            return smallPicicture;
        }

        public void setSmallPicicture(String smallPicicture) {
            this.smallPicicture = smallPicicture;
        }

    }

    /**
     * Parameter entry made of a property name, its value and a description. AppData keeps these in
     * a list and not a map, so finding one by property means scanning getParameters.
     */
    public class ParameterItem {
        private String propDesc;
        private String propValue;
        private String property;

        public String getPropDesc() {
            return propDesc;
        }

        public void setPropDesc(String propDesc) {
            this.propDesc = propDesc;
        }

        public String getPropValue() {
            return propValue;
        }

        public void setPropValue(String propValue) {
            this.propValue = propValue;
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

    }

    /**
     * One version string each for appVer, dataDicVer, paramVer and bannerVer. They are stored as
     * text, and this class does not compare them.
     */
    public class VersionItem {
        private String appVer;
        private String dataDicVer;
        private String paramVer;
        private String bannerVer;

        public String getAppVer() {
            return appVer;
        }

        public void setAppVer(String appVer) {
            this.appVer = appVer;
        }

        public String getDataDicVer() {
            return dataDicVer;
        }

        public void setDataDicVer(String dataDicVer) {
            this.dataDicVer = dataDicVer;
        }

        public String getParamVer() {
            return paramVer;
        }

        public void setParamVer(String paramVer) {
            this.paramVer = paramVer;
        }

        public String getBannerVer() {
            return bannerVer;
        }

        public void setBannerVer(String bannerVer) {
            this.bannerVer = bannerVer;
        }

    }

    /**
     * App package record with version, md5, updateFlag and apkUrl strings. This class neither
     * computes nor compares the md5 value.
     */
    public class AppItem {
        private String version;
        private String md5;
        private String updateFlag;
        private String apkUrl;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public String getUpdateFlag() {
            return updateFlag;
        }

        public void setUpdateFlag(String updateFlag) {
            this.updateFlag = updateFlag;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }


    /**
     * Dictionary entry with code, codeDesc, field, fieldName, enabled and sortNo, all strings.
     * Nothing here parses sortNo or enabled, so if sortNo values are compared as Strings, "10"
     * orders before "9".
     */
    public class DicItem {
        private String code;
        private String fieldName;
        private String codeDesc;
        private String field;
        private String enabled;
        private String sortNo;

        public String getCodeDesc() {
            return codeDesc;
        }

        public void setCodeDesc(String codeDesc) {
            this.codeDesc = codeDesc;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public String getEnabled() {
            return enabled;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public String getSortNo() {
            return sortNo;
        }

        public void setSortNo(String sortNo) {
            this.sortNo = sortNo;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

    }
}
