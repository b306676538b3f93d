/*
 * Data holder with a single pushList string and an inner ActiveItem type that holds a create time,
 * an HTML URL and a small picture string. ActiveInfo itself never refers to ActiveItem, so
 * pushList stays a raw String and is not a typed list.
 */
package com.lorbelix.bike.model;

public class ActiveInfo {

    private String pushList;

    public String getPushList() {
        return pushList;
    }

    public void setPushList(String pushList) {
        this.pushList = pushList;
    }

    /**
     * Inner class that is not static, so creating one directly needs an enclosing ActiveInfo
     * instance.
     */
    public class ActiveItem {
        private String createTime;
        private String htmlUrl;
        private String smallPicicture;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
        }

        public String getSmallPicicture() {
            return smallPicicture;
        }

        public void setSmallPicicture(String smallPicicture) {
            this.smallPicicture = smallPicicture;
        }
    }
}
