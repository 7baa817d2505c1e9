/*
 * Models a curated listing: data is a list of sections, each with a name, a type, params and its
 * own Book list. poll holds one more section of the same shape.
 */
package com.ixneren.reader.model;

import java.util.List;

public class WellChosenData extends BaseBean{

    public WellChosenItem poll;
    public List<WellChosenItem> data;

    public class WellChosenItem {
        /**
         * The section's type and params.type are separate fields, and nothing here keeps them in
         * step.
         */
        public int type;
        public Params params;

        public class Params {
            public long time;
            public int type;

        }
        public List<Book> lists;
        public String name;
    }

    public class Book {
        public long book_id;
        public String book_name;
        public String cover;
        public long author_id;
        public String author_name;
        public String category_name_2;
        public String url;
        public String intro;
        public long count;
        public int type;

    }
}
