package com.gartelin.yitu.presenter;

import com.gartelin.yitu.ui.view.CollectionView;

/** Presenter of the groups page of my collection (collection type 5); it works as the single images' one. */
public class MyCollectionZutuPresenter extends DantuCollectionPresenter {
    public MyCollectionZutuPresenter(CollectionView view) {
        super(view, 5);
    }
}
