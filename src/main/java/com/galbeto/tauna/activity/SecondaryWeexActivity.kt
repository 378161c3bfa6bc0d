package com.galbeto.tauna.activity

/**
 * A weex page of the secondary task (its own task affinity); the pages, extras and behaviour are
 * WeexActivity's.
 */
class SecondaryWeexActivity : WeexActivity()
