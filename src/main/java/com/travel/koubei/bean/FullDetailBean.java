/*
 * Describes a detail page as a title plus a list of sections, each with its own title and a list
 * of inner sections holding title, content, image and price info text. A section also carries an
 * isMore flag. All fields sit behind plain getters and setters with no checks.
 */
package com.travel.koubei.bean;

import java.util.List;

public class FullDetailBean {

    private String title;
    private List<SectionEntity> section;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSection(List<SectionEntity> section) {
        this.section = section;
    }

    public String getTitle() {
        return title;
    }

    public List<SectionEntity> getSection() {
        return section;
    }

    public static class SectionEntity {
        /**
         * title : XXX的历史
         * section : [{"title":"子标题1","content":"子内容子内容子内容子内容","image":""},{"title":"子标题1","content":"子内容子内容子内容子内容","image":""}]
         */

        private String title;
        private List<InnerSectionEntity> section;
        /**
         * Absent from the sample above; starts false and is changed only through setMore.
         */
        private boolean isMore;

        public boolean isMore() {
            return isMore;
        }

        /**
         * Named setMore rather than setIsMore, and assigns the isMore field.
         */
        public void setMore(boolean more) {
            isMore = more;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSection(List<InnerSectionEntity> section) {
            this.section = section;
        }

        public String getTitle() {
            return title;
        }

        public List<InnerSectionEntity> getSection() {
            return section;
        }

        public static class InnerSectionEntity {
            /**
             * title : 子标题1
             * content : 子内容子内容子内容子内容
             * image :
             */

            private String title;
            /**
             * Starts as "" so getPriceinfo returns an empty string rather than null until set,
             * unlike title, content and image, which start null.
             */
            private String priceinfo = "";

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPriceinfo() {
                return priceinfo;
            }

            public void setPriceinfo(String priceinfo) {
                this.priceinfo = priceinfo;
            }

            /**
             * Declared after the priceinfo accessors; ordinary fields, null until set.
             */
            private String content;
            private String image;

            public void setContent(String content) {
                this.content = content;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getContent() {
                return content;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
