/*
 * Lists the entries returned by FileUtils.listTxtFiles for a folder and turns each into a map with
 * the keys "image", "file", "name", "checked" and "size". It sorts them by name and moves the .txt
 * names to the end. The work runs inside Observable.create, and applySchedulers plus a
 * SampleProgressObserver deliver the result. The view receives the list together with the folder
 * it came from, and the subscription is tracked with addSubscrebe.
 */
package com.ixneren.reader.ui.presenter;

import com.ixneren.reader.api.BookApi;
import com.ixneren.reader.base.RxPresenter;
import com.ixneren.reader.observer.SampleProgressObserver;
import com.ixneren.reader.ui.contract.ImportLocalBookContract;
import com.ixneren.reader.utils.FileUtils;
import com.ixneren.reader.utils.RxTransformers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class ImportLocalBookPresenter extends RxPresenter<ImportLocalBookContract.View> implements ImportLocalBookContract.Presenter<ImportLocalBookContract.View>{
    private final String TAG = ImportLocalBookPresenter.class.getSimpleName();
    private BookApi bookApi;

    @Inject
    public ImportLocalBookPresenter(BookApi bookApi) {
        this.bookApi = bookApi;
    }

    @Override
    public void getDirectory(final File file) {
        Observable<ArrayList<HashMap<String, Object>>> observable = Observable.create(new Observable.OnSubscribe<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void call(Subscriber<? super ArrayList<HashMap<String, Object>>> sub) {
                try {
                    // size stays 0 when listTxtFiles returns null, so the loop is skipped and an
                    // empty list is emitted rather than an error.
                    int size = 0;
                    HashMap<String, Object> map = null;
                    ArrayList<HashMap<String, Object>> mDataList = new ArrayList<HashMap<String, Object>>();
                    File[] fileFromSD = FileUtils.listTxtFiles(file);
                    if (null != fileFromSD) {
                        size = fileFromSD.length;
                    }
                        mDataList.clear();
                        for (int i = 0; i < size; i++) {
                            try {
                                map = new HashMap<String, Object>();
                                String info = fileFromSD[i].getName();
                                if (fileFromSD[i].isDirectory()) {
                                    // "0" marks a directory and "txt" marks a regular file ending
                                    // in ".txt"; any other entry gets no "image" key at all.
                                    map.put("image", "0");
                                } else if (fileFromSD[i].isFile() && info.endsWith(".txt")) {
                                    map.put("image", "txt");
                                }
                                map.put("file", fileFromSD[i]);
                                map.put("name", info);
                                // Every entry starts unchecked.
                                map.put("checked", false);
                                // For a directory whose listing succeeds, the label is its child
                                // count in parentheses, for example "(3)". For a regular file it
                                // is the byte length as bare digits, for example "2048". Anything
                                // else gets "(0)".
                                if (fileFromSD[i].listFiles() != null) {
                                    int number = fileFromSD[i].listFiles().length;
                                    map.put("size", "(" + number + ")");
                                } else if (fileFromSD[i].isFile()) {
                                    map.put("size", "" + fileFromSD[i].length());
                                } else {
                                    map.put("size", "(" + 0 + ")");
                                }
                                mDataList.add(map);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // One failing entry ends the whole loop; the entries after it are
                                // dropped, while those already added are still sorted and emitted.
                                break;
                            }
                        }
                    // Compares lower-cased names, so "apple" sorts before "Banana". The String
                    // casts hold because every map gets a "name" value.
                    Collections.sort(mDataList, new Comparator<HashMap<String, Object>>() {

                        @Override
                        public int compare(HashMap<String, Object> lhs,
                                           HashMap<String, Object> rhs) {
                            String name1 = ((String) lhs.get("name")).toLowerCase();
                            String name2 = ((String) rhs.get("name")).toLowerCase();
                            return name1.compareTo(name2);
                        }
                    });
                    // move .txt entries to the end of the list
                    List<HashMap<String, Object>> tempFileList = new ArrayList<HashMap<String, Object>>();
                    // Iterator.remove allows removal during traversal without
                    // ConcurrentModificationException. Both passes keep relative order, so [a.txt,
                    // B, c.txt, d] becomes [B, d, a.txt, c.txt]. endsWith is case-sensitive, so
                    // "X.TXT" stays in the first group.
                    Iterator<HashMap<String, Object>> it = mDataList.iterator();
                    while (it.hasNext()) {
                        map = it.next();
                        String fileName = (String) map.get("name");
                        if (fileName.endsWith(".txt")) {
                            tempFileList.add(map);
                            it.remove();
                        }
                    }
                    mDataList.addAll(tempFileList);
                    sub.onNext(mDataList);
                    sub.onCompleted();
                } catch (Exception e) {
                    // Any failure outside the per-entry loop, for example in sorting, is routed to
                    // onError for the observer to handle.
                    sub.onError(e);
                }
            }
        });
        Subscription subscription = observable.compose(RxTransformers.applySchedulers()).subscribe(new SampleProgressObserver<ArrayList<HashMap<String, Object>>>(mView) {
            @Override
            public void onNext(ArrayList<HashMap<String, Object>> dataList) {
                // Only onNext is overridden; completion and errors are left to
                // SampleProgressObserver.
                mView.showDirectory(dataList, file);
            }
        });
        addSubscrebe(subscription);
    }
}
