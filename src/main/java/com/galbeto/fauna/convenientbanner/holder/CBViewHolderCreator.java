package com.galbeto.fauna.convenientbanner.holder;

/**
 * Makes the holder of one banner page.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
