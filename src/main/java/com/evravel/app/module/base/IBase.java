package com.evravel.app.module.base;

import java.util.List;

/**
 * The list screens' contract: the presenter loads pages, the view shows them.
 */
public interface IBase {

    interface View {
        /**
         * A raw List, so rows of several types fit one list.
         */
        void showList(List list);

        void showLoading();
    }

    interface Presenter {
        void loadData();

        void loadMore();
    }
}
