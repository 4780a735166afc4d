/*
 * Models a list of questions, each with a code, content text, two answer containers, and required
 * and multiselect values kept as strings. AnswersEntity wraps a plain list of answer strings,
 * while AnswerListEntity wraps AnswerEntity pairs of answer_code and answer_content, so one
 * question can carry both shapes. All fields start null and getters return the stored objects.
 * Nothing here checks what text required or answerMultiselect hold.
 */
package com.travel.koubei.bean.product;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class Text extends BaseEntity{

    private List<QuestionEntity> question;
    public void setQuestion(List<QuestionEntity> question) {
        this.question = question;
    }
    public List<QuestionEntity> getQuestion() {
        return question;
    }
    public static class QuestionEntity {
        private String code;
        private String content;
        private AnswersEntity answers;
        /**
         * The underscore stays in getAnswer_list/setAnswer_list, so JavaBeans introspection names
         * this property answer_list, distinct from answers.
         */
        private AnswerListEntity answer_list;
        /**
         * required and answerMultiselect are Strings, not booleans, so reading either as a flag
         * needs a string comparison.
         */
        private String required;
        private String answerMultiselect;
        public void setCode(String code) {
            this.code = code;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public void setAnswers(AnswersEntity answers) {
            this.answers = answers;
        }
        public void setAnswer_list(AnswerListEntity answer_list) {
            this.answer_list = answer_list;
        }
        public void setRequired(String required) {
            this.required = required;
        }
        public void setAnswerMultiselect(String answerMultiselect) {
            this.answerMultiselect = answerMultiselect;
        }
        public String getCode() {
            return code;
        }
        public String getContent() {
            return content;
        }
        public AnswersEntity getAnswers() {
            return answers;
        }
        public AnswerListEntity getAnswer_list() {
            return answer_list;
        }
        public String getRequired() {
            return required;
        }
        public String getAnswerMultiselect() {
            return answerMultiselect;
        }

        public static class AnswersEntity {
            private List<String> answer;
            public void setAnswer(List<String> answer) {
                this.answer = answer;
            }
            public List<String> getAnswer() {
                return answer;
            }
        }
        public static class AnswerListEntity {
            private List<AnswerEntity> answer;
            public void setAnswer(List<AnswerEntity> answer) {
                this.answer = answer;
            }
            public List<AnswerEntity> getAnswer() {
                return answer;
            }
            /**
             * Carries a code and its content together in one object, unlike AnswersEntity, whose
             * strings have no code.
             */
            public static class AnswerEntity {
                private String answer_code;
                private String answer_content;
                public void setAnswer_code(String answer_code) {
                    this.answer_code = answer_code;
                }
                public void setAnswer_content(String answer_content) {
                    this.answer_content = answer_content;
                }
                public String getAnswer_code() {
                    return answer_code;
                }
                public String getAnswer_content() {
                    return answer_content;
                }
            }
        }
    }
}
