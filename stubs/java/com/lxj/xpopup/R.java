// Stand-in for the resource ids of XPopup (com.lxj.xpopup.R) that the tree reads; they are the app's.
package com.lxj.xpopup;

public final class R {
    public static final class id {
        public static final int recyclerView = com.galtator.R.id.recyclerView;
    }
}
