/*
 * Declares only the nested RowsBean, a read-only pair of strings holding one exam type's address
 * and name.
 */
package com.gallarex.bean;

/** Exam types. */
public class HomeTibean {
    public static class RowsBean {
        private String examTypeUrl;
        private String examTypeName;

        public String getExamTypeUrl() {
            return examTypeUrl;
        }

        public String getExamTypeName() {
            return examTypeName;
        }
    }
}
