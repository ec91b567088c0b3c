/*
 * Agreement reply: a content text plus separate protocol and privacy texts, all under data.
 */
package com.gallarex.bean;

/** Agreement texts. */
public class XieyiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String protocolText;
        private String privacyText;

        public String getContent() {
            return content;
        }

        /**
         * content is the one field here with a setter, so it can be replaced after the reply is
         * read, unlike the other two texts.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getProtocolText() {
            return protocolText;
        }

        public String getPrivacyText() {
            return privacyText;
        }
    }
}
