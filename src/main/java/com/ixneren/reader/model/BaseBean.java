/*
 * Common base for response models: paging counters, at/token strings and a status whose code
 * decides success.
 */
package com.ixneren.reader.model;

public class BaseBean {
    public int cur_page;
    public int total_num;
    public int total_page;
    public int num;

    public String at;
    public String token;

    public ResultState status;

    public class ResultState {
        public int code;
        public String msg;
    }

    /**
     * A missing status counts as valid. Code 0 passes; any other code, such as 3, returns true.
     */
    public boolean isCodeInvalid(){
        return status != null && status.code != 0;
    }

}
