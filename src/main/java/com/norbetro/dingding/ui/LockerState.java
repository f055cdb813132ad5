package com.norbetro.dingding.ui;

/**
 * Display state of the lock page. The handler sets STATE_LOCK after failures and in case 1.
 */
enum LockerState {
    //锁的页面的显示状态
    STATE_LOCK,//锁定
    STATE_UNLOCKING,//开锁中
    STATE_UNLOCK//开锁完成
}
