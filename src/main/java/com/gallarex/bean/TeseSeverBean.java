/*
 * Describes a construction company: three text blocks (characteristic service, construction good,
 * service area), a list of cases with picture, title and content, and three picture-only lists for
 * license, qualifications and certificate. Every class in it implements Serializable, which Java
 * serialization needs of each object reachable from the root, so the whole object can be written
 * out, for instance into an Intent extra.
 */
package com.gallarex.bean;

import java.io.Serializable;
import java.util.List;

/** Features, credentials and cases of a construction company. */
public class TeseSeverBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String characteristicService;
        private String constructionGood;
        private String serviceArea;
        /**
         * The four lists are null when the reply omits them; serializing also needs the list
         * object itself to be serializable, which holds for ArrayList, the type Gson builds for a
         * List field.
         */
        private List<ConstructionCase> constructionCase;
        private List<LicenseBean> license;
        private List<QualificationsBean> qualifications;
        private List<CertificateBean> certificate;

        public String getCharacteristicService() {
            return characteristicService;
        }

        public String getConstructionGood() {
            return constructionGood;
        }

        public String getServiceArea() {
            return serviceArea;
        }

        public List<ConstructionCase> getConstructionCase() {
            return constructionCase;
        }

        public List<LicenseBean> getLicense() {
            return license;
        }

        public List<QualificationsBean> getQualifications() {
            return qualifications;
        }

        public List<CertificateBean> getCertificate() {
            return certificate;
        }

        public static class ConstructionCase implements Serializable {
            private String picture;
            private String title;
            private String content;

            public String getPicture() {
                return picture;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * LicenseBean, QualificationsBean and CertificateBean have the same single picture field
         * but are distinct types, so a list of one cannot be passed where another is expected.
         */
        public static class LicenseBean implements Serializable {
            private String picture;

            public String getPicture() {
                return picture;
            }
        }

        public static class QualificationsBean implements Serializable {
            private String picture;

            public String getPicture() {
                return picture;
            }
        }

        public static class CertificateBean implements Serializable {
            private String picture;

            public String getPicture() {
                return picture;
            }
        }
    }
}
