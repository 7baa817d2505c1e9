/*
 * Pairs a listing request for a directory File with a view callback that gets its entries as
 * string-keyed maps plus the directory they came from.
 */
package com.ixneren.reader.ui.contract;

import com.ixneren.reader.base.BaseContract;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public interface ImportLocalBookContract {
    interface View extends BaseContract.BaseView {
        void showDirectory(ArrayList<HashMap<String, Object>> data, File dir);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getDirectory(File dir);
    }
}
