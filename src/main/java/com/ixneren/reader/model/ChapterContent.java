/*
 * Wraps one chapter's text and metadata in data. Its Chapter is the only class in these models
 * that implements Serializable.
 */
package com.ixneren.reader.model;

import java.io.Serializable;

public class ChapterContent extends BaseBean {

    public Chapter data;

    public class Chapter implements Serializable {

        /**
         * A fixed serialVersionUID keeps serialized Chapter data readable across compatible
         * changes to the class.
         */
        private static final long serialVersionUID = 5222930732047557519L;
        public long id;
        public String name;
        public String vip;
        public String updated_at;
        public long next_id;
        /**
         * preId is an int while next_id is a long, so the two neighbour ids differ in range.
         */
        public int preId;

        public int volume_id;
        public int word_count;
        public String content;
        public int subscribe;
        public long created_at;

        public long book_id;
        public int status;
        public int limit_free;
    }
}
