/*
 * Holds one exam question as strings: the question text, four options A to D, the user's answer,
 * the bank's answer and an explanation. The outer class declares no fields; only the nested
 * DataBean carries data.
 */
package com.gallarex.bean;

/** Exam questions. */
public class TiListBean {
    public static class DataBean {
        private String examBankAnalysis;
        private String examBankContent;
        private String optionA;
        private String optionB;
        private String optionC;
        private String optionD;
        /**
         * userAnswer and examBankAnswer are separate fields, so one reply carries both the chosen
         * and the correct answer.
         */
        private String userAnswer;
        private String examBankAnswer;

        public String getExamBankAnalysis() {
            return examBankAnalysis;
        }

        public String getExamBankContent() {
            return examBankContent;
        }

        public String getOptionA() {
            return optionA;
        }

        public String getOptionB() {
            return optionB;
        }

        public String getOptionC() {
            return optionC;
        }

        public String getOptionD() {
            return optionD;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public String getExamBankAnswer() {
            return examBankAnswer;
        }
    }
}
