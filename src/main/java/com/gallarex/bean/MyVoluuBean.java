/*
 * Wraps one DataBean with the record's place, school, grade, class, name, phone and two sex
 * fields, all read-only strings.
 */
package com.gallarex.bean;

/** Volunteer record of the user. */
public class MyVoluuBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String city;
        private String area;
        private String examSchoolName;
        /**
         * Grade and class are Strings, so ordering by them is textual: "10" sorts before "9"
         * unless they are parsed.
         */
        private String schoolGrade;
        private String schoolClass;
        private String name;
        private String phone;
        /**
         * sex and parentSex are free strings, and no allowed values are enforced here.
         */
        private String sex;
        private String parentSex;

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getExamSchoolName() {
            return examSchoolName;
        }

        public String getSchoolGrade() {
            return schoolGrade;
        }

        public String getSchoolClass() {
            return schoolClass;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getSex() {
            return sex;
        }

        public String getParentSex() {
            return parentSex;
        }
    }
}
