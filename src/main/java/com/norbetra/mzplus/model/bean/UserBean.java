package com.norbetra.mzplus.model.bean;

import com.norbetra.mzplus.base.BaseModel;

/**
 * The user endpoint's answer: the envelope around the user's data.
 */
public class UserBean extends BaseModel<UserBean.UserDataBean> {

    /**
     * The logged-in user, as UserManger keeps it. level 1 is the paid level; msgType and msg are
     * the subscription notice to show once; token authorises the user's requests.
     */
    public static class UserDataBean {

        private String token;
        private String nickName;
        private String headIcon;
        private String mobile;
        private int level;
        private String levelType;
        private int msgType;
        private String msg;

        public String getToken() {
            return token;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public String getMobile() {
            return mobile;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelType() {
            return levelType;
        }

        public void setLevelType(String levelType) {
            this.levelType = levelType;
        }

        public int getMsgType() {
            return msgType;
        }

        public String getMsg() {
            return msg;
        }
    }
}
