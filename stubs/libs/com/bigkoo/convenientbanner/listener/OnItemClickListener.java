// Stand-in for the paging banner library com.bigkoo.convenientbanner (not served by any registry): told
// the position (in the page list) of a clicked banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
