package com.galbeto.fauna.mvvmtool.base;

/**
 * Marks the view models that data binding layouts are bound to.
 */
public interface ViewModel {
}
