/*
 * Holds the booking conditions for one sale item: traveler information requirements, pickup and
 * dropoff settings, a maximum booking count and a list of booking questions. SaleItemLimitBean
 * wraps a single LimitEntity and creates an empty one on first read, so getLimit never returns
 * null. Each QuestionEntity keeps an answer set through setMyAnswer. QuestionsEntity.toString
 * joins every question's code and answer into JSON text of the form {"book_question":[...]},
 * escaping each value on the way. The other nested classes only hold values and implement
 * Serializable with fixed serialVersionUID values.
 */
package com.travel.koubei.bean.product;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取销售条目预订条件接口的返回信息
 */
public class SaleItemLimitBean extends BaseEntity implements Serializable {

    /**
     * Fixed so serialized instances stay readable across compatible edits; changing it makes
     * streams written earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 888952404896401306L;
    /**限制信息*/
    private LimitEntity limit;

    public void setLimit(LimitEntity limit) {
        this.limit = limit;
    }

    /**
     * Lazily creates and stores an empty LimitEntity when none was set, so the method never
     * returns null and later calls return that same instance. The fresh entity has null strings
     * and nested objects and false booleans, so callers still need null checks one level down.
     */
    public LimitEntity getLimit() {
        if (limit == null) {
            limit = new LimitEntity();
        }
        return limit;
    }

    public static class LimitEntity implements Serializable{

        private static final long serialVersionUID = 2115709104785335426L;
        /**销售条目编号*/
        private String sale_code;
        /**游玩人信息限制*/
        private TravelerLimitsEntity traveler_limits;
        /**需要问题列表,该项只有在need_traveler_info为true时才会返回*/
        private QuestionsEntity questions;
        /**支持接送地点描述信息
         * 0=不提供接送服务
         * 9=其他
         * 其他类型对的话，服务端需要额外传到移动端一部分相关的信息（如文字描述信息等）*/
        private String pickup;
        /**上车点：
         * 若pickup=1时，true=需要用户选择，false=不需要用户选择*/
        private boolean pickup_on_demand;
        /**下车点：
         * 若pickup=1时，true=需要用户选择，false=不需要用户选择*/
        private boolean dropoff_on_demand;
        /**单次订单最大预订数量*/
        private String max_book_num;

        public void setSale_code(String sale_code) {
            this.sale_code = sale_code;
        }

        public void setTraveler_limits(TravelerLimitsEntity traveler_limits) {
            this.traveler_limits = traveler_limits;
        }

        public void setPickup_on_demand(boolean pickup_on_demand) {
            this.pickup_on_demand = pickup_on_demand;
        }

        public void setDropoff_on_demand(boolean dropoff_on_demand) {
            this.dropoff_on_demand = dropoff_on_demand;
        }

        /**
         * pickup is kept as a String, so a check against a value such as 1 must compare text, for
         * example "1".equals(getPickup()), which yields false when pickup is null.
         */
        public void setPickup(String pickup) {
            this.pickup = pickup;
        }

        /**
         * max_book_num is text; turning it into a count needs parsing, and Integer.parseInt throws
         * NumberFormatException for null or non-numeric text.
         */
        public void setMax_book_num(String max_book_num) {
            this.max_book_num = max_book_num;
        }

        public String getSale_code() {
            return sale_code;
        }

        public TravelerLimitsEntity getTraveler_limits() {
            return traveler_limits;
        }

        /**
         * These boolean getters use the get prefix rather than is; each returns false when the
         * flag was never set.
         */
        public boolean getPickup_on_demand() {
            return pickup_on_demand;
        }

        public boolean getDropoff_on_demand() {
            return dropoff_on_demand;
        }

        public String getPickup() {
            return pickup;
        }

        public String getMax_book_num() {
            return max_book_num;
        }

        public void setQuestions(QuestionsEntity questions) {
            this.questions = questions;
        }

        /**
         * Returns null when no questions block was set, so check it before calling toString or
         * getQuestion on the result.
         */
        public QuestionsEntity getQuestions() {
            return questions;
        }

        /**
         * All eight flags are primitive booleans defaulting to false, while identity_types and
         * name_languages stay null until set.
         */
        public static class TravelerLimitsEntity  implements Serializable{

            private static final long serialVersionUID = -432764269919445620L;
            /**是否需要游玩人英文信息*/
            private boolean need_traveler_info;
            /**是否需要随行人信息*/
            private boolean need_leader;
            /**是否需要所有出游人信息*/
            private boolean need_all_traveler;
            /**游玩人证件有效期*/
            private boolean need_identity_expire_date;
            /**游玩人性别*/
            private boolean need_gender;
            /**是否需要境外手机号*/
            private boolean need_overseas_mobile;
            private boolean need_nationality;
            /**是否需要生日*/
            private boolean need_birthday;
            /**
             * Reading an allowed list takes two null checks: the wrapper stored here and the list
             * held inside it.
             */
            private IdentityTypesEntity identity_types;
            private NameLanguagesEntity name_languages;

            public boolean isNeed_overseas_mobile() {
                return need_overseas_mobile;
            }

            public void setNeed_overseas_mobile(boolean need_overseas_mobile) {
                this.need_overseas_mobile = need_overseas_mobile;
            }

            public IdentityTypesEntity getIdentity_types() {
                return identity_types;
            }

            public void setIdentity_types(IdentityTypesEntity identity_types) {
                this.identity_types = identity_types;
            }


            /**
             * Stores the wrapper as given; its getter, getName_languages, returns the same
             * instance.
             */
            public void setName_languages(NameLanguagesEntity name_languages) {
                this.name_languages = name_languages;
            }

            public boolean isNeed_nationality() {
                return need_nationality;
            }

            public void setNeed_nationality(boolean need_nationality) {
                this.need_nationality = need_nationality;
            }

            public boolean isNeed_birthday() {
                return need_birthday;
            }

            public void setNeed_birthday(boolean need_birthday) {
                this.need_birthday = need_birthday;
            }

            public boolean isNeed_gender() {
                return need_gender;
            }

            public void setNeed_gender(boolean need_gender) {
                this.need_gender = need_gender;
            }

            public boolean isNeed_identity_expire_date() {
                return need_identity_expire_date;
            }

            public void setNeed_identity_expire_date(boolean need_identity_expire_date) {
                this.need_identity_expire_date = need_identity_expire_date;
            }

            public boolean isNeed_all_traveler() {
                return need_all_traveler;
            }

            public void setNeed_all_traveler(boolean need_all_traveler) {
                this.need_all_traveler = need_all_traveler;
            }

            public boolean isNeed_leader() {
                return need_leader;
            }

            public void setNeed_leader(boolean need_leader) {
                this.need_leader = need_leader;
            }

            public boolean isNeed_traveler_info() {
                return need_traveler_info;
            }

            public void setNeed_traveler_info(boolean need_traveler_info) {
                this.need_traveler_info = need_traveler_info;
            }
            public NameLanguagesEntity getName_languages() {
                return name_languages;
            }
            public static class NameLanguagesEntity  implements Serializable{
                private static final long serialVersionUID = 3466315665954144740L;
                /**姓名填写语种限制*/
                private List<NameLanguageEntity> name_language;

                public List<NameLanguageEntity> getName_language() {
                    return name_language;
                }

                public void setName_language(List<NameLanguageEntity> name_language) {
                    this.name_language = name_language;
                }

                /**
                 * Pairs a language_code with a language_name, both stored as given and null until
                 * set.
                 */
                public static class NameLanguageEntity  implements Serializable{
                    private static final long serialVersionUID = -8926593545330971142L;
                    private String language_code;
                    private String language_name;

                    public void setLanguage_code(String language_code) {
                        this.language_code = language_code;
                    }

                    public void setLanguage_name(String language_name) {
                        this.language_name = language_name;
                    }

                    public String getLanguage_code() {
                        return language_code;
                    }

                    public String getLanguage_name() {
                        return language_name;
                    }
                }
            }

            public static class IdentityTypesEntity  implements Serializable{
                private static final long serialVersionUID = 4181720279811197313L;
                /**游玩人证件类型限制*/
                private List<IdentityTypeEntity> identity_type;

                public List<IdentityTypeEntity> getIdentity_type() {
                    return identity_type;
                }

                public void setIdentity_type(List<IdentityTypeEntity> identity_type) {
                    this.identity_type = identity_type;
                }

                /**
                 * Pairs an identity_code with an identity_name, both stored as given and null
                 * until set.
                 */
                public static class IdentityTypeEntity  implements Serializable{
                    private static final long serialVersionUID = 7206160310039136851L;
                    /**证件编号*/
                    private String identity_code;
                    /**证件名称*/
                    private String identity_name;

                    public String getIdentity_code() {
                        return identity_code;
                    }

                    public void setIdentity_code(String identity_code) {
                        this.identity_code = identity_code;
                    }

                    public String getIdentity_name() {
                        return identity_name;
                    }

                    public void setIdentity_name(String identity_name) {
                        this.identity_name = identity_name;
                    }
                }

            }

        }

        /**
         * Wraps the list of booking questions and renders the stored answers as JSON text through
         * toString.
         */
        public static class QuestionsEntity implements Serializable{

            private static final long serialVersionUID = -8630685729133631704L;
            /**
             * Must be set before toString runs: toString iterates getQuestion() directly, so a
             * null list raises NullPointerException.
             */
            private List<QuestionEntity> question;

            public void setQuestion(List<QuestionEntity> question) {
                this.question = question;
            }

            public List<QuestionEntity> getQuestion() {
                return question;
            }

            @Override
            public String toString() {
                // Appends each question's JSON followed by a comma, then removes the last comma.
                // With questions Q1 answered Y and Q2 answered N, the result is
                // {"book_question":[{"question_id":"Q1","answer":"Y"},{"question_id":"Q2","answer":"N"}]};
                // an empty list gives {"book_question":[]}.
                StringBuilder sb = new StringBuilder();
                sb.append("{\"book_question\":[");
                for (QuestionEntity q : getQuestion()) {
                    sb.append(q.toString()).append(",");
                }
                // 去掉最后一个多余的逗号
                if (!getQuestion().isEmpty()) {
                    // lastIndexOf finds the trailing comma just appended rather than one inside an
                    // answer, because that comma is the last character at this point. The isEmpty
                    // guard matters: with no questions there is no comma, lastIndexOf returns -1,
                    // and deleteCharAt(-1) would throw StringIndexOutOfBoundsException.
                    sb.deleteCharAt(sb.lastIndexOf(","));
                }
                sb.append("]}");
                return sb.toString();
            }

            public static class QuestionEntity implements Serializable{

                private static final long serialVersionUID = -5092877854291489450L;
                /**
                 * code, content, required, example and answerMultiselect start as empty strings,
                 * so their getters return an empty string rather than null until a setter stores
                 * something else.
                 */
                private String code = "";
                private String content = "";
                private String required = "";
                private String example = "";
                private String answerMultiselect = "";
                /**
                 * answers holds plain strings and answer_list holds code and content pairs; both
                 * are null until set, and toString uses neither, only code and myAnswer.
                 */
                private AnswersEntity answers;
                private AnswerListEntity answer_list;

                public AnswersEntity getAnswers() {
                    return answers;
                }

                public void setAnswers(AnswersEntity answers) {
                    this.answers = answers;
                }

                public AnswerListEntity getAnswer_list() {
                    return answer_list;
                }

                public void setAnswer_list(AnswerListEntity answer_list) {
                    this.answer_list = answer_list;
                }

                /**
                 * Holds the answer set for this question through setMyAnswer; it starts empty, so
                 * an unanswered question renders its answer as an empty JSON string.
                 */
                private String myAnswer = "";

                public String getMyAnswer() {
                    return myAnswer;
                }

                public void setMyAnswer(String myAnswer) {
                    this.myAnswer = myAnswer;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setRequired(String required) {
                    this.required = required;
                }

                public void setExample(String example) {
                    this.example = example;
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

                public String getRequired() {
                    return required;
                }

                public String getExample() {
                    return example;
                }

                public String getAnswerMultiselect() {
                    return answerMultiselect;
                }

                /**
                 * Writes {"question_id":"<code>","answer":"<myAnswer>"}. Values are escaped as
                 * JSON string content. For code "Q1" and answer "Y" this gives
                 * {"question_id":"Q1","answer":"Y"}.
                 */
                @Override
                public String toString() {
                    StringBuilder sb = new StringBuilder();
                    sb.append("{");
                    // A null code makes escapeJson return null, and StringBuilder.append of a null
                    // String writes the four letters null, so the output reads
                    // "question_id":"null".
                    sb.append("\"question_id\":\"").append(escapeJson(getCode())).append("\"").append(",");
                    sb.append("\"answer\":\"").append(escapeJson(getMyAnswer())).append("\"");
                    sb.append("}");
                    return sb.toString();
                }

                private static String escapeJson(String s) {
                    if (s == null) {
                        return null;
                    }
                    StringBuilder out = new StringBuilder();
                    for (char c : s.toCharArray()) {
                        if (c == '"' || c == '\\') {
                            out.append('\\').append(c);
                        } else if (c < 0x20) {
                            out.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
                        } else {
                            out.append(c);
                        }
                    }
                    return out.toString();
                }
                /**
                 * Lists answer choices as code and content pairs; the list is null until setAnswer
                 * is called, and getAnswer returns the same list instance.
                 */
                public static class AnswerListEntity implements Serializable{
                    private static final long serialVersionUID = -7287795239138209758L;


                    /**
                     * answer : [{"answer_code":"AG59#Y0319#0010","answer_content":"Y"},{"answer_code":"AG59#Y0319#0011","answer_content":"N"}]
                     */

                    private List<AnswerEntity> answer;

                    public void setAnswer(List<AnswerEntity> answer) {
                        this.answer = answer;
                    }


                    public List<AnswerEntity> getAnswer() {
                        return answer;
                    }


                    public static class AnswerEntity  implements Serializable{
                        private static final long serialVersionUID = -5761938524896718899L;
                        /**
                         * answer_code : AG59#Y0319#0010
                         * answer_content : Y
                         */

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
                /**
                 * Holds answers as plain strings, separate from AnswerListEntity; nothing in this
                 * class links or converts between the two holders.
                 */
                public static class AnswersEntity implements Serializable{

                    private static final long serialVersionUID = -8514884356250884631L;
                    private List<String> answer;

                    public void setAnswer(List<String> answer) {
                        this.answer = answer;
                    }

                    public List<String> getAnswer() {
                        return answer;
                    }
                }
            }
        }
    }
}
